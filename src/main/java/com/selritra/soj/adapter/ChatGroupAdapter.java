/*
 * Fills each group row with the group's name, its latest message text and a built-in avatar,
 * reusing rows through a ViewHolder kept in the view tag.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.soj.R;
import com.selritra.soj.activites.chezhuqun.CheZhuQunIndexActivity;

import java.util.List;

public class ChatGroupAdapter extends BaseImageAdapter<GroupInfo2> {
	
	public ChatGroupAdapter(Context context) {
		super(context);
	}
	
	public ChatGroupAdapter(Context context, List<GroupInfo2> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_codechat, null);
			vh = new ViewHolder();
			vh.title = (TextView) v.findViewById(R.id.title);
			vh.content = (TextView) v.findViewById(R.id.content);
			vh.head = (ImageView) v.findViewById(R.id.head);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		
		GroupInfo2 cg = items.get(position);
		if (cg != null) {
			vh.title.setText(cg.group_name);
			// A msg of "0" is shown as an empty line instead of the digit.
			vh.content.setText("0".equals(cg.msg) ? "" : cg.msg);
			
			if (cg.group_icon != null && cg.group_icon.length() > 0) {
				// group_icon holds a 1-based avatar number into CheZhuQunIndexActivity.avatars,
				// and 0 is mapped to 1. So "0" and "1" both give avatars[0], and "3" gives
				// avatars[2].
				int avatarnum = Integer.parseInt(cg.group_icon);
				if (avatarnum == 0) {
					avatarnum = 1;
				}
				vh.head.setImageResource(CheZhuQunIndexActivity.avatars[avatarnum - 1]);
			}
		}
		return v;
	}
	
	class ViewHolder {
		public TextView title, content;
		public ImageView head;
	}

}
