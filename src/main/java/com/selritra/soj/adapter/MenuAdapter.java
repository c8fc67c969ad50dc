/*
 * Binds MenuBean entries into menulist_item rows, each with a label and an icon drawable resource
 * id. No null check is made on items.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.soj.R;
import com.selritra.soj.bean.MenuBean;

public class MenuAdapter extends BaseListAdapter<MenuBean> {

	public MenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.menulist_item,
					null);
			vh.icon = (ImageView) v.findViewById(R.id.menu_icon);
			vh.text = (TextView) v.findViewById(R.id.menu_text);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		MenuBean mb = items.get(position);
		vh.text.setText(mb.text);
		// mb.icon is a drawable resource id, not a bitmap or URL.
		vh.icon.setImageResource(mb.icon);
		return v;
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
