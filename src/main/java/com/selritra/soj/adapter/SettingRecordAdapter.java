/*
 * Lists point or flower changes, each row giving the event with its signed score above the time.
 * Pages are appended through addContent, and ResetContent replaces everything.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.bean.usercneter.PointChange;

import java.util.List;

/**
 * 积分/鲜花变动记录：事件与分值、时间。
 */
public class SettingRecordAdapter extends BaseListAdapter<PointChange> {

	public SettingRecordAdapter(Context context, List<PointChange> list) {
		super(context, list);
	}

	/** 追加一页。 */
	public void addContent(List<PointChange> list) {
		addList(list, true);
	}

	/** 以新数据替换全部。 */
	public void ResetContent(List<PointChange> list) {
		// Clearing before appending turns the append into a replace; a null list leaves the
		// adapter empty but still redraws.
		items.clear();
		addList(list, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		PointChange change = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(change.event + "  " + change.prefix + change.score);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(change.tm);
		return convertView;
	}
}
