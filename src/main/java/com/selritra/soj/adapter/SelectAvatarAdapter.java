/*
 * Grid adapter for choosing a group avatar, where each item is a drawable resource id shown in a
 * square ImageView built in code rather than inflated.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * 群头像选择：每格一个头像图片（资源id）。
 */
public class SelectAvatarAdapter extends BaseListAdapter<Integer> {

	public SelectAvatarAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView avatar = (ImageView) convertView;
		if (avatar == null) {
			avatar = new ImageView(context);
			// 64 dp converted to pixels, so the square stays the same physical size; at density
			// 2.0 it becomes 128 px.
			int size = (int) (64 * context.getResources().getDisplayMetrics().density);
			avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
			avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// The Integer item is unboxed as a drawable resource id.
		avatar.setImageResource(items.get(position));
		return avatar;
	}
}
