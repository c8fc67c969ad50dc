/*
 * Supplies the rows of an expandable list of routes. Each group is a String holding a start and a
 * destination separated by a comma. Each child is a street string taken from the inherited
 * childItems, indexed by group position and then child position. Group and child rows use
 * different layouts and separate ViewHolder classes stored in the view tag, so inflation and view
 * lookup happen only when no recycled view is passed in.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.soj.R;

public class RoadStateFollowCheckAdapter extends BaseExpandableAdapter<String> {

	public RoadStateFollowCheckAdapter(Context context) {
		super(context);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_roadindex_one, null);

			holder.startLocation = (TextView) convertView.findViewById(R.id.item_startlocation);
			holder.toLocation = (TextView) convertView.findViewById(R.id.item_tolocation);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// group item is "start,destination"
		String[] strs = groupItems.get(groupPosition).split(",");
		// Every group string must contain a comma. For "A,B", strs[0] is "A" and goes to the start
		// field, while strs[1] is "B" and goes to the destination field. For "A,B,C", only "A" and
		// "B" are shown.
		holder.startLocation.setText(strs[0]);
		holder.toLocation.setText(strs[1]);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_roadindex_two, null);

			holder.street = (TextView) convertView.findViewById(R.id.item_street);
			holder.detailsLayout = convertView.findViewById(R.id.item_road_details_layout);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// childItems has to line up with groupItems, so childItems.get(groupPosition) is the
		// street list belonging to the route shown in that group row.
		holder.street.setText(childItems.get(groupPosition).get(childPosition));
		// The child row reuses the street layout with its details section hidden, so only the
		// street name is visible.
		holder.detailsLayout.setVisibility(View.GONE);

		return convertView;
	}

	class GroupViewHolder {
		TextView startLocation;
		TextView toLocation;
	}

	class ChildViewHolder {
		TextView street;
		View detailsLayout;
	}

}
