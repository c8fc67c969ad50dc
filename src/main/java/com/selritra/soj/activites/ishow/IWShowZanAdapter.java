/*
 * Binds the users who liked a post into rows showing an avatar, nickname, city, gender icon and a
 * collect or uncollect label. Tapping the avatar opens the user details screen. Tapping the label
 * calls OnShouChang with the user id, the current is_friend flag and the row position, leaving the
 * change itself to the caller.
 */
package com.selritra.soj.activites.ishow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.ishow.IWShowUserInfo;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.activites.lukuang.LKFlowerAdapter;
import com.selritra.soj.adapter.BaseImageAdapter;

/**
 * I Want Show点赞用户列表adapter
 */
public class IWShowZanAdapter extends BaseImageAdapter<IWShowUserInfo> {
    
    /**
     * The callback for label taps. When it is null, taps on the label do nothing.
     */
    private LKFlowerAdapter.OnShouChang mOnShouChang;
    
    public IWShowZanAdapter(Context context,LKFlowerAdapter.OnShouChang onShouChang) {
        super(context);
        mOnShouChang = onShouChang;
    }
    
    
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHodler viewHolder ;
        // Rows are inflated only when no recycled view is given. Otherwise the holder stored in
        // the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.lk_zanpeople_item,null);
            viewHolder.mName=(TextView)convertView.findViewById(R.id.name);
            viewHolder.mLocation=(TextView)convertView.findViewById(R.id.loc);
            viewHolder.mHead=(ImageView)convertView.findViewById(R.id.head);
            viewHolder.mGender=(ImageView)convertView.findViewById(R.id.gender);
            viewHolder.mCollect=(TextView)convertView.findViewById(R.id.shouchang_cheyou);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHodler)convertView.getTag();
        }  
	    //赋值
        final IWShowUserInfo info=items.get(position);
        setImage(viewHolder.mHead, info.user_pic);
        viewHolder.mName.setText(info.nick_name);
        viewHolder.mLocation.setText(info.city);
        // Gender is compared against the localized male string. Any other value, including null,
        // shows the female icon.
        if(context.getString(R.string.male).equals(info.gender)){
            viewHolder.mGender.setImageResource(R.drawable.male);
        }else{
            viewHolder.mGender.setImageResource(R.drawable.female);
        }
        // is_friend 0 shows the collect label, and any other value shows the cancel label.
        if (info.is_friend == 0) {
            viewHolder.mCollect.setText(context.getString(R.string.friends_collection));
        } else {
            viewHolder.mCollect.setText(context.getString(R.string.cancelcollection));
        }
        // Listeners are set again on every bind, so a recycled row acts on the info for its
        // current position.
        viewHolder.mHead.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                String backTitle = context.getString(R.string.back);
                data.putString("back_title", backTitle);
                gotoUserDetails(data,info.user_id, info.nick_name);
            }
        });
        viewHolder.mCollect.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mOnShouChang!=null)
                {
                 mOnShouChang.onShouChangClick(info.user_id,info.is_friend,position);   
                }
                
            }
        });
        return convertView;
    }
	
	/**
	 * Adds the user id and name to the given bundle before opening the details screen.
	 */
	private void gotoUserDetails(Bundle data,int userId,String userName){
	    data.putInt("user_id", userId);
	    data.putString("user_name", userName);
	    redirectActivity(UserDetailsActivity.class, data);
	}
	
	class ViewHodler{
	    TextView mName;//用户名称
	    TextView mLocation;//用户所在地
	    ImageView mHead;//头像
	    ImageView mGender;//性别
	    TextView mCollect;//是否收藏
	    
	}
}
