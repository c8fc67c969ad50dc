/*
 * Shows business cooperation entries as rows with an icon, a title and a text. The row views are
 * looked up once and kept in a ViewHolder stored in the row's tag, so recycled rows skip
 * findViewById. The icon is loaded through setImage from BaseImageAdapter.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.c.BusinessCooperation;
import com.selritra.soj.R;

/**
 * 商家合作列表：图标、标题、内容。
 */
public class CoorperationAdapter extends BaseImageAdapter<BusinessCooperation> {

	public CoorperationAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use of a row: inflate it, cache its three child views, and store the holder in the
		// tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_icon_two_text, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.content = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set above, so only the data needs
			// rebinding.
			holder = (ViewHolder) convertView.getTag();
		}
		BusinessCooperation bc = items.get(position);
		setImage(holder.icon, bc.icon);
		holder.title.setText(bc.title);
		holder.content.setText(bc.content);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView content;
	}
}
