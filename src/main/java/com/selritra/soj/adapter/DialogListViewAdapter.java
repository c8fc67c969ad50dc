/*
 * Adapter over a plain String array used for option lists in dialogs; each row is one platform
 * single-line text item. A null array counts as empty.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 对话框中的选项列表。
 */
public class DialogListViewAdapter extends BaseAdapter {
	private String[] items;
	private Context context;

	public DialogListViewAdapter(String[] items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check for a null array, so it is only reached when the
		// count is above 0.
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(items[position]);
		return convertView;
	}
}
