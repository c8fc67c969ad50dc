/*
 * Shows group members as an avatar with a nickname beneath it. Tapping an avatar passes that
 * member's user id and nickname to the listener's switchToUserMessage.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.yhjs.GroupMemberInfo;
import com.selritra.soj.R;
import com.selritra.soj.activites.bannitongxing.ICTrip;

import java.util.List;

public class GroupPeopleAdapter extends BaseImageAdapter<GroupMemberInfo> {
    private ICTrip mListener;
    public GroupPeopleAdapter(Context context, List<GroupMemberInfo> items, ICTrip listener) {
        super(context, items);
        mListener = listener;
    }

    public GroupPeopleAdapter(Context context, ICTrip listener) {
        super(context);
        mListener = listener;
    }

    /**
     * Recycles row views through the ViewHolder tag and skips binding when the item at this
     * position is null.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh;

        if (v == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_group_people, null);
            vh.iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
            vh.tv_avatar = (TextView) v.findViewById(R.id.tv_avatar);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        final GroupMemberInfo cmi = items.get(position);
        if (cmi != null) {
            setImage(vh.iv_avatar, cmi.user_pic);
            vh.tv_avatar.setText(cmi.nick_name);
            // Each bind replaces the avatar's listener, so a recycled view always reports the
            // member it now shows.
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
        ImageView iv_avatar;
        TextView tv_avatar;
    }

}
