/*
 * Binds MeetInfo entries into meet_item rows showing nickname, location, meet count text and
 * avatar. Child views are looked up once per inflated row and cached in the tag.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.usercneter.MeetInfo;
import com.selritra.soj.R;

import java.util.List;

public class MeetAdapter extends BaseImageAdapter<MeetInfo> {

	public MeetAdapter(Context context) {
		super(context);
	}

	public MeetAdapter(Context context, List<MeetInfo> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			v = inflater.inflate(R.layout.meet_item, null);
			vh = new ViewHolder();
			vh.tv_meet_title = (TextView) v.findViewById(R.id.tv_meet_title);
			vh.tv_meet_num = (TextView) v.findViewById(R.id.tv_meet_num);
			vh.tv_meet_location = (TextView) v.findViewById(R.id.tv_meet_location);
			vh.head = (ImageView) v.findViewById(R.id.head);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		final MeetInfo meetInfo = items.get(position);
		// A null item leaves the recycled row showing its previous contents.
		if (meetInfo != null) {
			vh.tv_meet_title.setText(meetInfo.nick_name);
			vh.tv_meet_location.setText(meetInfo.locate);
			// Concatenation turns meet_time into text, which keeps setText from treating it as a
			// resource id.
			vh.tv_meet_num.setText("" + meetInfo.meet_time);
			setImage(vh.head, meetInfo.user_pic);
		}
		return v;
	}

	class ViewHolder {

		ImageView head;
		TextView tv_meet_title;
		TextView tv_meet_num;
		TextView tv_meet_location;
	}
}
