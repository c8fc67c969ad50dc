/*
 * An adapter for user rows that, besides the avatar, name, city and gender, shows a "+score" count
 * and a collect-or-cancel label. The adapter changes no data itself: a collect tap is forwarded
 * with the user id, the current is_friend and the row position to the OnShouChang callback given
 * to the constructor. Avatar taps open UserDetailsActivity, and rows are recycled through a holder
 * kept in the view tag.
 */
package com.selritra.soj.activites.lukuang;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.lukuang.LuKuangUserInfo;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.adapter.BaseImageAdapter;

public class LKFlowerAdapter extends BaseImageAdapter<LuKuangUserInfo> {

	private OnShouChang mOnShouChang;

	public LKFlowerAdapter(Context context, OnShouChang onShouChang) {
		super(context);
		this.mOnShouChang = onShouChang;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final LuKuangUserInfo info;
		// A final copy of the position so that the collect listener can report which row was
		// tapped.
		final int pst = position;
		ViewHodler vh;
		if (v == null) {
			vh = new ViewHodler();
			v = LayoutInflater.from(context).inflate(R.layout.lk_songflower_item,
					null);
			vh.mName = (TextView) v.findViewById(R.id.name);
			vh.mLocation = (TextView) v.findViewById(R.id.loc);
			vh.mHead = (ImageView) v.findViewById(R.id.head);
			vh.mGender = (ImageView) v.findViewById(R.id.gender);
			vh.mFlowers = (TextView) v.findViewById(R.id.flowers);
			vh.mCollect = (TextView) v.findViewById(R.id.shouchang_cheyou);
			v.setTag(vh);
		} else {
			vh = (ViewHodler) v.getTag();
		}
		info = items.get(position);
		setImage(vh.mHead, info.user_pic);
		vh.mName.setText(info.nick_name);
		vh.mLocation.setText(info.city);
		// A score of 5 shows as "+5".
		vh.mFlowers.setText("+"+info.score);
		if (context.getString(R.string.male).equals(info.gender)) {
			vh.mGender.setImageResource(R.drawable.male);
		} else {
			vh.mGender.setImageResource(R.drawable.female);
		}
		// is_friend 0 shows the collect label, and any other value shows the cancel label. The
		// caller must update is_friend and refresh the list for the label to change.
		if (info.is_friend == 0) {
			vh.mCollect.setText(context.getString(R.string.friends_collection));
		} else {
			vh.mCollect.setText(context.getString(R.string.cancelcollection));
		}
		vh.mHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				String backTitle = context.getString(R.string.back);
				data.putString("back_title", backTitle);
				gotoUserDetails(data,info.user_id,info.nick_name);
			}
		});
		// Set on every bind so that a recycled row reports its current user and position.
		vh.mCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a callback, the tap does nothing.
				if (mOnShouChang != null) {
					mOnShouChang.onShouChangClick(info.user_id, info.is_friend,pst);
				}
			}
		});
		return v;
	}
	/**
	 * The extras are back_title from the click handler plus user_id and user_name added here.
	 */
	private void gotoUserDetails(Bundle data,int userId,String userName){
		data.putInt("user_id", userId);
		data.putString("user_name", userName);
		
		redirectActivity(UserDetailsActivity.class,data);
	}

	class ViewHodler {
		TextView mLocation, mName, mFlowers, mCollect;
		ImageView mHead, mGender;
	}

	/**
	 * Receives collect taps. is_friend is the value shown when the row was bound, so the
	 * implementer can decide whether to add or cancel.
	 */
	public interface OnShouChang {
		void onShouChangClick(int user_id, int is_friend, int pst);
	}
}
