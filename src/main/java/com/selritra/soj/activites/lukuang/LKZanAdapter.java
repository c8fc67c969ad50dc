/*
 * Binds LuKuangUserInfo rows into like-list items: picture, nickname, city, a gender icon and a
 * collect button whose text follows is_friend. Tapping the picture opens the user-details screen
 * for that row's user. Tapping the button passes the user id, the current is_friend and the
 * position to the OnShouChang callback, which sends the request and later updates the row. Row
 * views are reused through a holder kept as the view's tag.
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

public class LKZanAdapter extends BaseImageAdapter<LuKuangUserInfo>{

	private LKFlowerAdapter.OnShouChang mOnShouChang;

	public LKZanAdapter(Context context, LKFlowerAdapter.OnShouChang shouChang) {
		super(context);
		this.mOnShouChang = shouChang;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ViewHodler vh;
		// Only a new view is inflated and looked up; a recycled one reuses the holder from its
		// tag.
		if(v == null){
			vh = new ViewHodler();
			v = LayoutInflater.from(context).inflate(R.layout.lk_zanpeople_item, null);
			vh.mName = (TextView)v.findViewById(R.id.name);
			vh.mLocation = (TextView)v.findViewById(R.id.loc);
			vh.mHead = (ImageView)v.findViewById(R.id.head);
			vh.mGender = (ImageView)v.findViewById(R.id.gender);
			vh.mCollect = (TextView)v.findViewById(R.id.shouchang_cheyou);
			v.setTag(vh);
		} else {
			vh = (ViewHodler)v.getTag();
		}
		final LuKuangUserInfo info = items.get(position);
		setImage(vh.mHead, info.user_pic);
		vh.mName.setText(info.nick_name);
		vh.mLocation.setText(info.city);
		// Any gender not equal to the male string, including null, shows the female icon.
		if(context.getString(R.string.male).equals(info.gender)){
			vh.mGender.setImageResource(R.drawable.male);
		} else {
			vh.mGender.setImageResource(R.drawable.female);
		}
		// 0 shows the collect label; any other value shows the cancel label.
		if(info.is_friend==0){
			vh.mCollect.setText(context.getString(R.string.friends_collection));
		} else {
			vh.mCollect.setText(context.getString(R.string.cancelcollection));
		}
		// Listeners are set again on every bind because a recycled view still holds the previous
		// row's listeners.
		vh.mHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				String backTitle = context.getString(R.string.back);
				data.putString("back_title", backTitle);
				gotoUserDetails(data, info.user_id, info.nick_name);
			}
		});
		vh.mCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnShouChang != null) {
					// is_friend is passed unchanged, so the activity sends a collect for 0 and a
					// cancel for 1.
					mOnShouChang.onShouChangClick(info.user_id, info.is_friend, position);
				}
			}
		});
		return v;
	}
	
	class ViewHodler {
		TextView mName;
		ImageView mHead;
		TextView mLocation;
		ImageView mGender;
		TextView mCollect;
	}
	
	/**
	 * Adds the user id and name to the bundle that already holds the back title.
	 */
	private void gotoUserDetails(Bundle data,  int userId, String userName) {
		data.putInt("user_id", userId);
		data.putString("user_name", userName);
		redirectActivity(UserDetailsActivity.class,data);
	}

}
