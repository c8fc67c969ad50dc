/*
 * Shows each ReverseLocateInfo from the inherited items list as one row that displays only its
 * street name. getView reuses recycled rows through a ViewHolder stored in the view's tag, and
 * always hides the row's details section.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.db.ReverseLocateInfo;
import com.selritra.soj.R;

public class RoadStateCheckAdapter extends BaseListAdapter<ReverseLocateInfo> {

	public RoadStateCheckAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are cached in a holder; later calls reuse that holder from the tag
		// instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_roadindex_two, null);

			holder.street = (TextView) convertView.findViewById(R.id.item_street);
			holder.detailsLayout = convertView.findViewById(R.id.item_road_details_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ReverseLocateInfo locate = items.get(position);
		holder.street.setText(locate.street);
		// The details section is set to GONE on every bind, so a recycled row always shows only
		// the street.
		holder.detailsLayout.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView street;
		View detailsLayout;
	}
}
