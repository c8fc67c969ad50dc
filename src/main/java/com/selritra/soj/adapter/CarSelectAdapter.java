/*
 * Lists car models by name, one model_name per row, using the platform single-line layout. Rows
 * come from the items held by BaseListAdapter.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.bean.CarModelInfo;

/**
 * 选择车型：品牌下的车型名称。
 */
public class CarSelectAdapter extends BaseListAdapter<CarModelInfo> {

	public CarSelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(items.get(position).model_name);
		return convertView;
	}
}
