/*
 * Builds a summary row for each RoadStateMap in the inherited items list. The row shows the locate
 * text and four per-road counts: shigu, yongdu, zhiqin and jianwen. It uses the same
 * cached-ViewHolder pattern as the other list adapters, inflating and looking up views only when
 * no recycled row is supplied. Unlike those adapters, it never changes the details section's
 * visibility, so that section keeps whatever visibility the layout gives it.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.bean.road.RoadStateMap;
import com.selritra.soj.R;

public class RoadStateMapSummaryAdapter extends BaseListAdapter<RoadStateMap> {

	public RoadStateMapSummaryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_roadindex_two, null);

			holder.street = (TextView) convertView.findViewById(R.id.item_street);
			holder.detailsLayout = convertView.findViewById(R.id.item_road_details_layout);

			holder.accident = (TextView) convertView.findViewById(R.id.item_rs_accident_count);
			holder.jam = (TextView) convertView.findViewById(R.id.item_rs_jam_count);
			holder.police = (TextView) convertView.findViewById(R.id.item_rs_police_count);
			holder.jianwen = (TextView) convertView.findViewById(R.id.item_rs_jianwen_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RoadStateMap roadStateMap = items.get(position);

		holder.street.setText(roadStateMap.locate);
		// Concatenating with "" turns each count into text, so the CharSequence overload of
		// setText is called. Passing a bare int would select the overload that treats the value as
		// a string resource id.
		holder.accident.setText("" + roadStateMap.shigu);
		holder.jam.setText("" + roadStateMap.yongdu);
		holder.police.setText("" + roadStateMap.zhiqin);
		holder.jianwen.setText("" + roadStateMap.jianwen);

		return convertView;
	}

	class ViewHolder {
		TextView street;
		View detailsLayout;

		TextView accident;
		TextView jam;
		TextView police;
		TextView jianwen;
	}

}
