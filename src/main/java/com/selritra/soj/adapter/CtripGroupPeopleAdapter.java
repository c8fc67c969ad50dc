/*
 * Shows group members as an avatar and a nickname, loading the avatar through the base adapter's
 * setImage. Tapping an avatar asks the ICTrip listener to switch to that member's messages,
 * passing the member's user id and nickname.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.ctrip.CTripGroupMemberBean;
import com.selritra.soj.R;
import com.selritra.soj.activites.bannitongxing.ICTrip;

public class CtripGroupPeopleAdapter extends BaseImageAdapter<CTripGroupMemberBean> {

	/**
	 * Receives avatar taps; it is called without a null check, so a listener must be supplied.
	 */
	private ICTrip mListener;
	
	public CtripGroupPeopleAdapter(Context context, ICTrip listener) {
		super(context);
		mListener = listener;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_group_people, null);
			vh.iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
			vh.tv_avatar = (TextView) v.findViewById(R.id.tv_avatar);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		
		final CTripGroupMemberBean cmi = items.get(position);
		if (cmi != null) {
			setImage(vh.iv_avatar, cmi.user_pic);
			vh.tv_avatar.setText(cmi.nick_name);
				
			// Re-attached on each bind, so a click reports the member currently shown in this row.
			vh.iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.switchToUserMessage(cmi.user_id, cmi.nick_name);
				}
			});
			
		}
		return v;
	}
	
	class ViewHolder {
		public ImageView iv_avatar;
		public TextView tv_avatar;
	}

}
