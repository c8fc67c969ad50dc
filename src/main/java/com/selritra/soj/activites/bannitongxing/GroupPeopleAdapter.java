/*
 * Binds CTripNearPersonBean items to rows showing an avatar and a nickname, loading the picture
 * through BaseImageAdapter.setImage. A tap on an avatar is reported to the ICTrip listener as
 * switchToUserMessage with that person's id and nickname. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.selritra.soj.activites.bannitongxing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.ctrip.CTripNearPersonBean;
import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseImageAdapter;

import java.util.List;

public class GroupPeopleAdapter extends BaseImageAdapter<CTripNearPersonBean> {
	private ICTrip mListener;

	public interface OnSwitchUserListener {
		void switchToUserMessage(int userid, String usernickname);
	}
	public GroupPeopleAdapter(Context context, ICTrip listener) {
		super(context);
		mListener = listener;
	}
	public GroupPeopleAdapter(Context context, List<CTripNearPersonBean> items,
			ICTrip listener) {
		super(context, items);
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled one is given; its child views are looked up
		// once and cached in the holder.
		ViewHolder vh = null;
		if(convertView==null){//初始化
			vh=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_group_people, null);
			vh.iv_avatar =(ImageView) convertView.findViewById(R.id.iv_avatar);
			vh.tv_avatar = (TextView)convertView.findViewById(R.id.tv_avatar);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		final CTripNearPersonBean cmi = items.get(position);
		if(cmi!=null){
			setImage(vh.iv_avatar, cmi.user_pic);
			vh.tv_avatar.setText(cmi.nick_name);
			// The listener is replaced on every bind, so a recycled row opens the person now at
			// this position; a null item leaves the row's previous content and listener in place.
			vh.iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mListener.switchToUserMessage(cmi.user_id, cmi.nick_name);
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder{
        ImageView iv_avatar;
        TextView tv_avatar;
    }
}
