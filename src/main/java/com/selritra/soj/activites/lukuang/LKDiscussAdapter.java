/*
 * An adapter that renders one row per LuKuangUserInfo in items, showing the avatar, nickname, city
 * and a gender icon. Rows are recycled through a holder stored in the view tag, so the layout is
 * inflated and looked up only for new rows. Tapping an avatar opens UserDetailsActivity with a
 * back title, the user's id and the nickname.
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

public class LKDiscussAdapter extends BaseImageAdapter<LuKuangUserInfo> {

	public LKDiscussAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final LuKuangUserInfo info;
		ViewHodler vh;
		// A null v means no recycled row is available, so the row is inflated and its holder is
		// filled once. Otherwise the holder is taken from the tag.
		if (v == null) {
			vh = new ViewHodler();
			v = LayoutInflater.from(context).inflate(R.layout.lk_discuss_item,
					null);
			vh.mName = (TextView) v.findViewById(R.id.name);
			vh.mLocation = (TextView) v.findViewById(R.id.loc);
			vh.mHead = (ImageView) v.findViewById(R.id.head);
			vh.mGender = (ImageView) v.findViewById(R.id.gender);
			v.setTag(vh);
		} else {
			vh = (ViewHodler) v.getTag();
		}
		info = items.get(position);
		setImage(vh.mHead, info.user_pic);
		vh.mName.setText(info.nick_name);
		vh.mLocation.setText(info.city);
		// Gender is matched against the localized male string, and any other value, null included,
		// shows the female icon.
		if (context.getString(R.string.male).equals(info.gender)) {
			vh.mGender.setImageResource(R.drawable.male);
		} else {
			vh.mGender.setImageResource(R.drawable.female);
		}
		// The listener is replaced on every bind, so a recycled row opens the user now shown
		// rather than the one it first displayed.
		vh.mHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				String backTitle = context.getString(R.string.back);
				data.putString("back_title", backTitle);

				gotoUserDetails(data, info.user_id, info.nick_name);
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
		TextView mLocation, mName;
		ImageView mHead, mGender;
	}
}
