/*
 * Shows common phrases as single-line rows with a smaller text size.
 */
package com.selritra.soj.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.soj.BaseActivity;

/**
 * 常用语列表（小字）。
 */
public class TextSmallAdapter extends BaseListAdapter<String> {

	public TextSmallAdapter(BaseActivity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		}
		((TextView) convertView).setText(items.get(position));
		return convertView;
	}
}
