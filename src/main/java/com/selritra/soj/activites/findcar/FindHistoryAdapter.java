/*
 * Binds FindHistoryBean items to item_find_history rows and keeps each row's views in a
 * ViewHolder, so a recycled row skips findViewById. It also stores user_id, flag and nick_name on
 * the head image under R.id.a, b and c.
 */
package com.selritra.soj.activites.findcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.c.FindHistoryBean;
import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseImageAdapter;

public class FindHistoryAdapter extends BaseImageAdapter<FindHistoryBean> {

	public FindHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_find_history, null);
			vh.head = (ImageView) v.findViewById(R.id.head);
			vh.name = (TextView) v.findViewById(R.id.name);
			vh.tm = (TextView) v.findViewById(R.id.tm);
			vh.locate = (TextView) v.findViewById(R.id.locate);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// Every field and tag is set on every bind, so a recycled row never keeps the previous
		// item's values.
		FindHistoryBean info = items.get(position);
		setImage(vh.head, info.user_pic);
		vh.name.setText(info.nick_name);
		vh.tm.setText(info.tm);
		vh.locate.setText(info.locate);
		vh.head.setTag(R.id.a, info.user_id);
		vh.head.setTag(R.id.b, info.flag);
		vh.head.setTag(R.id.c, info.nick_name);
		return v;
	}

	class ViewHolder {
		ImageView head;
		TextView name;
		TextView tm;
		TextView locate;
	}

}
