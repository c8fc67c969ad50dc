/*
 * Binds BaseMeet entries into meet_place_item rows that show only the location and the meet_time
 * value, reusing holders cached in each view's tag.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.bean.usercneter.BaseMeet;
import com.selritra.soj.R;

import java.util.List;

public class MeetPlaceAdapter extends BaseImageAdapter<BaseMeet> {

	public MeetPlaceAdapter(Context context) {
		super(context);
	}

	public MeetPlaceAdapter(Context context, List<BaseMeet> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			v = inflater.inflate(R.layout.meet_place_item, null);
			vh = new ViewHolder();
			vh.tv_meet_num = (TextView) v.findViewById(R.id.tv_meet_num);
			vh.tv_meet_location = (TextView) v.findViewById(R.id.tv_meet_location);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		final BaseMeet baseMeet = items.get(position);
		// Null items skip binding, so a recycled row keeps its old text.
		if (baseMeet != null) {
			vh.tv_meet_location.setText(baseMeet.locate);
			vh.tv_meet_num.setText("" + baseMeet.meet_time);
		}
		return v;
	}

	class ViewHolder {

		TextView tv_meet_num;
		TextView tv_meet_location;
	}
}
