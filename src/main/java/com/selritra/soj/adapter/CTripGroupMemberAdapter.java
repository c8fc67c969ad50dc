/*
 * Shows group members with avatar and nickname. In edit mode, each member except the one whose id
 * equals the captain id from setCaptainId gets a delete icon; tapping it passes the member and its
 * position to the OnEditMember callback. Tapping an avatar opens UserDetailsActivity with the
 * member's id and name. setModify stores the edit flag and redraws only when the list has more
 * than one member.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.ctrip.CTripGroupMemberBean;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;

public class CTripGroupMemberAdapter extends BaseImageAdapter<CTripGroupMemberBean> {

	private boolean isModify; // 是否编辑状态？
	private OnEditMember onEditMember;
	private int mCaptainId;
	public CTripGroupMemberAdapter(Context context, OnEditMember mOnEditMember) {
		super(context);
		onEditMember = mOnEditMember;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_ctrip_group_people, null);
			holder = new ViewHolder();
			holder.head = (ImageView) view.findViewById(R.id.ctrip_memberhead);
			holder.delete = (ImageView) view.findViewById(R.id.ctrip_deletemember);
			holder.name = (TextView) view.findViewById(R.id.ctrip_membername);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final CTripGroupMemberBean info = items.get(position);
		// Hidden before the item check, so a recycled row bound to a null item does not keep a
		// visible delete icon from its previous use.
		holder.delete.setVisibility(View.GONE);
		if(info!=null){
			holder.name.setText(info.nick_name);
			setImage(holder.head, info.user_pic);
			if(isModify){ //编辑状态
				if(info.user_id == mCaptainId){ //群主不可删除
					holder.delete.setVisibility(View.GONE);
				}else{
					holder.delete.setVisibility(View.VISIBLE);
					// The listener is replaced on every bind, so it always carries this row's item
					// and position rather than those of the row the view showed before.
					holder.delete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(onEditMember != null){
								onEditMember.onDeleteMemeber(info, position);
							}
						}
					});
				}
			}else{
				holder.delete.setVisibility(View.GONE);
			}
			holder.head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putInt("user_id", info.user_id);
					bundle.putString("user_name",info.nick_name);
					redirectActivity(UserDetailsActivity.class, bundle);
				}
			});
		}
		return view;
	}

	class ViewHolder {
		ImageView head;
		ImageView delete;
		TextView name;
	}

	public boolean setModify(boolean modify) {
		isModify = modify;
		// With zero or one member, the flag is still stored but the list is not redrawn and false
		// is returned. For example, a group holding only the captain has nobody who could be
		// deleted.
		if(items.size() <= 1){
			return false;
		}else{
			notifyDataSetChanged();
			return true;
		}
	}

	public void setCaptainId(int captain_id){
		mCaptainId = captain_id;
	}
	
	public interface OnEditMember {
		void onDeleteMemeber(CTripGroupMemberBean info, int position);
	}

}
