/*
 * Lists group search results, each with a name, tags, a built-in avatar and a join button.
 * Pressing join marks the GroupInfo as joined and adds one member before handing the group and its
 * position to the OnJoinClick callback. The button's enabled state and label change only on the
 * next getView, which reads ismember.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.GroupInfo;
import com.selritra.soj.R;
import com.selritra.soj.activites.chezhuqun.CheZhuQunIndexActivity;

import java.util.List;

public class CheZhuQunSearchResultAdapter extends BaseImageAdapter<GroupInfo> {

	private OnJoinClick mOnJoinClick;
	
	public CheZhuQunSearchResultAdapter(Context context, OnJoinClick onJoinClick) {
		super(context);
		mOnJoinClick = onJoinClick;
	}
	
	public CheZhuQunSearchResultAdapter(Context context, List<GroupInfo> items, OnJoinClick onJoinClick) {
		super(context, items);
		mOnJoinClick = onJoinClick;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_codechat_withbtn, null);
			vh = new ViewHolder();
			vh.title = (TextView) v.findViewById(R.id.title);
			vh.content = (TextView) v.findViewById(R.id.content);
			vh.head = (ImageView) v.findViewById(R.id.head);
			vh.join = (TextView) v.findViewById(R.id.join);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		
		final GroupInfo info = items.get(position);
		if (info != null) {
			vh.title.setText(info.group_name);
			vh.content.setText(info.tags);
			
			// Same avatar rule as the group list: a 1-based number, with 0 treated as 1.
			if (info.group_icon != null && info.group_icon.length() > 0) {
				int avatarnum = Integer.parseInt(info.group_icon);
				if (avatarnum == 0) {
					avatarnum = 1;
				}
				vh.head.setImageResource(CheZhuQunIndexActivity.avatars[avatarnum - 1]);
			}
			
			// The listener is set again on every bind, so it captures this row's current info and
			// position.
			vh.join.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bean is updated before the callback runs, so the callback already sees
					// the raised member count and an ismember of 1.
					info.member_num = info.member_num+1;
					info.ismember = 1;
					if (mOnJoinClick != null) {
						mOnJoinClick.onJoinClick(info, position);
					}
				}
			});
			
			// An ismember of 0 means not yet joined, so the button is active with the join label;
			// any other value disables it and shows the already-joined text.
			if (info.ismember == 0) {
				vh.join.setEnabled(true);
				vh.join.setText(R.string.join);
			} else {
				vh.join.setEnabled(false);
				vh.join.setText(R.string.alreadyjoin);
			}
			
		}
		return v;
	}
	
	class ViewHolder {
		public TextView title, content, join;
		public ImageView head;
	}
	
	public interface OnJoinClick {
		public void onJoinClick(GroupInfo info, int position);
	}

}
