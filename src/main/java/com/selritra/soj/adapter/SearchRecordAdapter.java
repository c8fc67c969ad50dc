/*
 * Shows saved searches for owner groups, one single-line row per record, built from the record's
 * key and tags.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.soj.bean.SearchRecord;

/**
 * 车主群搜索记录：关键字与标签。
 */
public class SearchRecordAdapter extends BaseListAdapter<SearchRecord> {

	public SearchRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		SearchRecord record = items.get(position);
		// The text is built so empty parts add no spacing: key "a" with tags "b" gives "a  b", key
		// only gives "a", tags only gives "b", neither gives an empty row.
		String text = TextUtils.isEmpty(record.key) ? "" : record.key;
		if (!TextUtils.isEmpty(record.tags))
			text = TextUtils.isEmpty(text) ? record.tags : text + "  " + record.tags;
		((TextView) convertView).setText(text);
		return convertView;
	}
}
