/*
 * Inflates and reuses item_group_people rows, filling every row with the same avatar and label no
 * matter which GroupMemberInfo sits at the position.
 */
package com.selritra.soj.activites.bannitongxing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.yhjs.GroupMemberInfo;
import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseImageAdapter;

import java.util.List;

public class CTripNearUsersAdapter extends BaseImageAdapter<GroupMemberInfo> {

	public CTripNearUsersAdapter(Context context) {
		super(context);
	}

	/**
	 * The list is handed to BaseImageAdapter.
	 */
	public CTripNearUsersAdapter(Context context, List<GroupMemberInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(
					R.layout.item_group_people, null);
			vh.iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
			vh.tv_avatar = (TextView) v.findViewById(R.id.tv_avatar);
			v.setTag(vh);
		} else
			vh = (ViewHolder) v.getTag();

		// Position is never read, so each row gets the chat_head background and the same fixed
		// name.
		vh.iv_avatar.setBackgroundResource(R.drawable.chat_head);
		vh.tv_avatar.setText("哆啦A梦");

		return v;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_avatar;
	}

}
