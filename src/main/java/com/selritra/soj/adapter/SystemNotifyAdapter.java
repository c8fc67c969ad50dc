/*
 * Shows system notices in two-line rows: the title, then the message and a formatted time.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.bean.c.SystemNotify;
import com.selritra.common.util.UDateTime;

/**
 * 系统消息：标题、文字与时间。
 */
public class SystemNotifyAdapter extends BaseListAdapter<SystemNotify> {

	public SystemNotifyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		SystemNotify notify = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(notify.title);
		((TextView) convertView.findViewById(android.R.id.text2))
				.setText(("url".equals(notify.mct) ? "" : notify.msg + "\n") + UDateTime.getMonthDayTime(notify.tm));
		return convertView;
	}
}
