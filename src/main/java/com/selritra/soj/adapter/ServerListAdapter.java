/*
 * Adapter for nearby stores, showing each one's name with optional distance and its address in
 * two-line rows. It keeps its own ArrayList, filled with a copy of the constructor list and
 * extended page by page through addContent. getTel, getLat and getLng read single fields of the
 * store at a position.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.common.bean.BaiduStoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机服务：周边门店的名称、距离与地址。
 */
public class ServerListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Declared as ArrayList, not List, so getData can hand out an object that is Serializable.
	 */
	private ArrayList<BaiduStoreInfo> list = new ArrayList<BaiduStoreInfo>();

	public ServerListAdapter(Context context, List<BaiduStoreInfo> list) {
		this.context = context;
		// The incoming list's elements are copied into the adapter's own list, so later changes to
		// the caller's list do not affect it.
		if (list != null)
			this.list.addAll(list);
	}

	/** 当前列出的全部门店（可序列化的列表）。 */
	public Object getData() {
		return list;
	}

	/** 追加一页。 */
	public void addContent(List<BaiduStoreInfo> more) {
		// A null page is skipped, but the redraw still happens.
		if (more != null)
			list.addAll(more);
		notifyDataSetChanged();
	}

	public String getTel(int position) {
		return list.get(position).telephone;
	}

	public double getLat(int position) {
		return list.get(position).lat;
	}

	public double getLng(int position) {
		return list.get(position).lng;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		BaiduStoreInfo info = list.get(position);
		String name = info.name;
		// The distance is appended after two spaces only when present, so a missing distance shows
		// the name alone.
		if (!TextUtils.isEmpty(info.juli))
			name = name + "  " + info.juli;
		((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info.address);
		return convertView;
	}
}
