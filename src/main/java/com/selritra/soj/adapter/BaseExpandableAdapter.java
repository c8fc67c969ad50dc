/*
 * Abstract base for two-level list adapters, keeping groups in groupItems and each group's
 * children in childItems at the same index. Subclasses fill both lists and supply the group and
 * child views. The row ids are simply positions and are reported as not stable.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级列表适配器父类：groupItems 为组，childItems 为各组的子项（下标对应）。
 */
public abstract class BaseExpandableAdapter<T> extends BaseExpandableListAdapter {
	protected Context context;
	protected List<T> groupItems = new ArrayList<T>();
	protected List<List<T>> childItems = new ArrayList<List<T>>();

	public BaseExpandableAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groupItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no matching entry in childItems reports 0 children instead of failing, so
		// childItems may be shorter than groupItems.
		return groupPosition < childItems.size() ? childItems.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this does not check the bounds; callers must pass positions the
		// counts allowed.
		return childItems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are only positions, so they change whenever items move; returning false tells the list
	 * not to rely on them across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
