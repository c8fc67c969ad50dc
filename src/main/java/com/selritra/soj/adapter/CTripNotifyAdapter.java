/*
 * Shows notification rows with avatar, name, tags cut to 30 by CutText, and a message. A row whose
 * status is non-empty shows that status as HTML in place of the buttons. A row without status
 * shows agree and ignore buttons, which pass a status string, a change code, the user id and the
 * position to OnVerifyOperate and then redraw the list. Avatar taps send the name and user id to
 * onHeadClick. The callback given to the constructor receives every click.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.ctrip.CTripNotifyBean;
import com.selritra.soj.R;
import com.selritra.soj.utils.CutText;

public class CTripNotifyAdapter extends BaseImageAdapter<CTripNotifyBean> {

	private OnVerifyOperate mOnVerifyOperate;

	public CTripNotifyAdapter(Context context, OnVerifyOperate onVerifyOperate) {
		super(context);
		mOnVerifyOperate = onVerifyOperate;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_ctrip_notify, null);
			vh = new ViewHolder();
			vh.head = (ImageView) v.findViewById(R.id.ctrip_head);
			vh.name = (TextView) v.findViewById(R.id.ctrip_name);
			vh.tag = (TextView) v.findViewById(R.id.ctrip_tag);
			vh.ignore = (Button) v.findViewById(R.id.ctrip_ignore);
			vh.agree = (Button) v.findViewById(R.id.ctrip_agree);
			vh.remind = (TextView) v.findViewById(R.id.ctrip_remind);
			vh.status = (TextView) v.findViewById(R.id.ctrip_status);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		final CTripNotifyBean json = items.get(position);
		setImage(vh.head, json.user_pic);
		vh.name.setText(json.nick_name);
		vh.tag.setText(CutText.substring(json.tags,30));
		vh.remind.setText(json.msg);
		if(!TextUtils.isEmpty(json.status)){
			vh.status.setText(Html.fromHtml(json.status));
			vh.status.setVisibility(View.VISIBLE);
			// INVISIBLE, unlike GONE, keeps the space of the hidden views in the layout.
			vh.agree.setVisibility(View.INVISIBLE);
			vh.ignore.setVisibility(View.INVISIBLE);
		}else{
			vh.status.setVisibility(View.INVISIBLE);
			vh.agree.setVisibility(View.VISIBLE);
			vh.ignore.setVisibility(View.VISIBLE);
			vh.agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String status = context.getString(R.string.ctrip_isagree);
					// Agree sends change code 0, ignore sends 1. The status text comes from a
					// string resource.
					mOnVerifyOperate.verifyOperate(status, 0, json.user_id, position);
					// Redraws right after the callback, so any change the callback made to the
					// items shows at once.
					notifyDataSetChanged();
				}
			});
			vh.ignore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String status = context.getString(R.string.ctrip_isignore);
					mOnVerifyOperate.verifyOperate(status, 1, json.user_id, position);
					notifyDataSetChanged();
				}
			});
		}
		// Set on every bind, so the captured json always belongs to the row being shown.
		vh.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnVerifyOperate.onHeadClick(json.nick_name, json.user_id);
			}
		});
		return v;
	}

	class ViewHolder {
		ImageView head;
		TextView name;
		TextView tag;
		TextView remind;
		Button ignore;
		Button agree;
		TextView status;
	}

	public interface OnVerifyOperate {
		void verifyOperate(String status, int change, int user_id, int position);

		void onHeadClick(String name, int user_id);
	}
}
