/*
 * Shows a mixed list of two recommendation types that share base fields. Car friend rows take an
 * avatar url and a nickname. Motorcade rows take a built-in group avatar and a group name. Both
 * types show tags, a formatted date range and a start-to-destination line. The inherited addList
 * methods are deprecated here in favour of add2List, which accepts lists of either subtype.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.ctrip.CTripRecommendBaseBean;
import com.selritra.common.bean.ctrip.CTripRecommendCarFriendBean;
import com.selritra.common.bean.ctrip.CTripRecommendMotorcadeBean;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.R;
import com.selritra.soj.activites.chezhuqun.CheZhuQunIndexActivity;
import com.selritra.soj.utils.CutText;

import java.util.List;

public class CTripRecommendAdapter extends BaseImageAdapter<CTripRecommendBaseBean> {

	public CTripRecommendAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		// A view without a tag is inflated fresh as well. This covers the bare View that is
		// returned for a null item, so that view is never reused as a row.
		if (v == null || v.getTag() == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_ctrip_recommend, null);
			vh = new ViewHolder();
			vh.head = (ImageView) v.findViewById(R.id.ctrip_head);
			vh.name = (TextView) v.findViewById(R.id.ctrip_name);
			vh.tag = (TextView) v.findViewById(R.id.ctrip_tag);
			vh.date = (TextView) v.findViewById(R.id.ctrip_date);
			vh.start2end = (TextView) v.findViewById(R.id.ctrip_start2end);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		CTripRecommendBaseBean json = items.get(position);
		if(json instanceof CTripRecommendCarFriendBean){
			CTripRecommendCarFriendBean info = (CTripRecommendCarFriendBean) json;
			setImage(vh.head, info.user_pic);
			vh.name.setText(info.nick_name);
		}else if(json instanceof CTripRecommendMotorcadeBean){
			CTripRecommendMotorcadeBean info = (CTripRecommendMotorcadeBean) json;
			// group_img is used as an index into the avatars array rather than as a url.
			vh.head.setImageResource(CheZhuQunIndexActivity.avatars[info.group_img]);
			vh.name.setText(info.group_name);
		}
		
		// A null item is shown as an empty, untagged View. This check comes after the type checks
		// because instanceof is false for null.
		if (json == null) {
			v = new View(context);
		} else {
			vh.tag.setText(CutText.substring(json.tags,30));
			// Both ends are formatted with the pattern yyyy-MM-dd HH:mm and joined with an arrow.
			vh.date.setText(UDateTime.getFormatDate(json.start_date, "yyyy-MM-dd HH:mm") + " -> "
					+ UDateTime.getFormatDate(json.end_date, "yyyy-MM-dd HH:mm"));
			vh.start2end.setText(json.start_desc + " -> " + json.dest_desc);
		}
		return v;
	}

	class ViewHolder {
		ImageView head;
		TextView name;
		TextView tag;
		TextView date;
		TextView start2end;
	}
	
	/**
	 * The deprecated overrides only delegate. They take List<CTripRecommendBaseBean>, so a list
	 * typed as one subtype cannot be passed to them.
	 */
	@Deprecated
	@Override
	public void addList(List<CTripRecommendBaseBean> list, boolean clearBeforeAdd) {
		super.addList(list, clearBeforeAdd);
	}

	@Deprecated
	@Override
	public void addList(int position, List<CTripRecommendBaseBean> list, boolean clearBeforeAdd) {
		super.addList(position, list, clearBeforeAdd);
	}
	
	/**
	 * Appends at the end. A null or empty list does nothing.
	 */
	public void add2List(List<? extends CTripRecommendBaseBean> list, boolean clearBeforeAdd){
		if (list != null && list.size() > 0) {
			add2List(items.size(), list, clearBeforeAdd);
		}
	}

	/**
	 * The wildcard accepts a List<CTripRecommendCarFriendBean> or a
	 * List<CTripRecommendMotorcadeBean> directly. clearBeforeAdd only decides whether
	 * notifyDataSetChanged runs; when it is false, the caller must redraw later.
	 */
	public void add2List(int position, List<? extends CTripRecommendBaseBean> list, boolean clearBeforeAdd){
		if (list != null && list.size() > 0) {
			items.addAll(position, list);
		}
		if (clearBeforeAdd) {
			notifyDataSetChanged();
		}
	}
}
