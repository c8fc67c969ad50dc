/*
 * Shows collected fellow drivers as rows of avatar, nickname and signature. Child views are cached
 * in a ViewHolder stored in the row's tag, and avatars go through setImage from BaseImageAdapter.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.usercneter.CollectUserInfo;
import com.selritra.soj.R;

/**
 * 收藏的车友：头像、昵称、签名。
 */
public class SettingCollectionAdapter extends BaseImageAdapter<CollectUserInfo> {

	public SettingCollectionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use of a row: inflate it, find the three child views once, and attach the holder
		// as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_icon_two_text, null);
			holder.head = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_title);
			holder.signature = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder from the tag, skipping the view lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		CollectUserInfo info = items.get(position);
		setImage(holder.head, info.suicon);
		holder.name.setText(info.suname);
		holder.signature.setText(info.signature);
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		TextView name;
		TextView signature;
	}
}
