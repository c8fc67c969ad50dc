/*
 * Lists watched roads (RoadStateFocus) with a location and four incident counts. With
 * mDefaultClick true, tapping a row opens LuKuangTargetRoadActivity for that road. With it false,
 * a long press reveals that row's delete button while hiding the one revealed before, and tapping
 * delete reports the position to IListener.
 */
package com.selritra.soj.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.bean.road.RoadStateFocus;
import com.selritra.soj.R;
import com.selritra.soj.activites.lukuang.LuKuangTargetRoadActivity;

public class RoadStateCategoryAdapter extends BaseListAdapter<RoadStateFocus> {
	private Activity mActivity;
	/**
	 * The one-argument constructor keeps this true and leaves mActivity null.
	 */
	private boolean mDefaultClick = true;

	public RoadStateCategoryAdapter(Context context) {
		super(context);
	}

	public RoadStateCategoryAdapter(Context context, Activity activity,
			boolean defaultClick) {
		super(context);
		this.mActivity = activity;
		this.mDefaultClick = defaultClick;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_roadindex_two,
					null);
			vh.street = (TextView) v.findViewById(R.id.item_street);
			vh.detailsLayout = v.findViewById(R.id.item_road_details_layout);

			vh.accident = (TextView) v.findViewById(R.id.item_rs_accident_count);
			vh.jam = (TextView) v.findViewById(R.id.item_rs_jam_count);
			vh.police = (TextView) v.findViewById(R.id.item_rs_police_count);
			vh.jianwen = (TextView) v.findViewById(R.id.item_rs_jianwen_count);
			vh.delete_road = (TextView) v.findViewById(R.id.delete_road);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		RoadStateFocus focus = items.get(position);
		vh.street.setText(focus.locate);
		vh.accident.setText("" + focus.shigu);
		vh.jam.setText("" + focus.yongdu);
		vh.police.setText("" + focus.zhiqin);
		vh.jianwen.setText("" + focus.jianwen);
		// Every bind hides delete, so a recycled row never shows a button revealed for another
		// item.
		vh.delete_road.setVisibility(View.GONE);
		final ViewHolder tempHolder = vh;
		final RoadStateFocus bean = items.get(position);
		// The two modes attach different listeners. The mode is fixed at construction, so recycled
		// views never mix them.
		if (!mDefaultClick) {
			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mHistoryViewHolder != null) {
						mHistoryViewHolder.delete_road.setVisibility(View.GONE);
					}
					tempHolder.delete_road.setVisibility(View.VISIBLE);
					mHistoryViewHolder = tempHolder;
					// Returns false, which leaves the long press unconsumed.
					return false;
				}
			});
			
			vh.delete_road.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIListener != null) {
						mIListener.deleteRoadItem(position);
					}
				}
			});
		}
		if (mDefaultClick) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reuses the host activity's intent extras when present, otherwise a new
					// Bundle. With a null mActivity a new Bundle is always used.
					Bundle extras = mActivity == null ? null : mActivity.getIntent().getExtras();
					Bundle bundle = extras == null ? new Bundle() : extras;
					bundle.putString("back_title", "路况");
					// The road name sent is bean.street, while the row displays focus.locate.
					bundle.putString("road_name", bean.street);
					bundle.putInt("type", 3);
					redirectActivity(LuKuangTargetRoadActivity.class, bundle);
				}
			});
		}
		return v;
	}

	/**
	 * The holder whose delete button is currently revealed, which keeps at most one revealed at a
	 * time.
	 */
	private ViewHolder mHistoryViewHolder;

	class ViewHolder {
		TextView street;
		View detailsLayout;
		TextView delete_road;
		TextView accident;
		TextView jam;
		TextView police;
		TextView jianwen;
	}

	private IListener mIListener;

	public void setListener(IListener listener) {
		this.mIListener = listener;
	}

	/**
	 * Receives delete requests as adapter positions; the adapter itself does not remove the item.
	 */
	public interface IListener {
		public void deleteRoadItem(int position);
	}
}
