/*
 * Shows search history strings in single-line rows. Through the BaseListAdapter constructor the
 * adapter holds the page's own list, so changes the page makes to that list appear after a
 * refresh.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索历史：列表由页面持有并直接修改。
 */
public class HistoryAdapter extends BaseListAdapter<String> {

	public HistoryAdapter(Context context, List<String> list) {
		super(context, list);
	}

	/** 追加并刷新；null 只刷新。 */
	public void addList(List<String> list) {
		// Delegates to the base append with refresh on; because the base skips a null list,
		// passing null only redraws.
		addList(list, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(items.get(position));
		return convertView;
	}
}
