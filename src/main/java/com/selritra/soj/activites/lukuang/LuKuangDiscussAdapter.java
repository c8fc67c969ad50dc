/*
 * Binds road-state discussion entries to list rows. getView reuses a recycled row's cached
 * ViewHolder, or inflates the discussion item layout and caches its four child views. It then
 * fills the avatar, nickname, content and time from the entry at that position in the inherited
 * items list.
 */
package com.selritra.soj.activites.lukuang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.road.RoadStateDiscuss;
import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseImageAdapter;

public class LuKuangDiscussAdapter extends BaseImageAdapter<RoadStateDiscuss>{

	public LuKuangDiscussAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when no recycled view is offered; the holder stored as its
		// tag spares later findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.roadstate_details_discuss_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.tm = (TextView) convertView.findViewById(R.id.tm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoadStateDiscuss item = items.get(position);
		// The avatar is loaded through the inherited setImage, using the entry's user_pic value.
		setImage(holder.head, item.user_pic);
		holder.name.setText(item.nick_name);
		holder.content.setText(item.content);
		holder.tm.setText(item.tm);
		return convertView;
	}
	
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView content;
		TextView tm;
	}
	
}
