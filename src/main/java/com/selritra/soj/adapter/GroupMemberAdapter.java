/*
 * Shows group members with a checkbox each, for picking people to mention. Tapping a row toggles
 * its checkbox and adds or removes that member in a map from nickname to user id. getAtPeople
 * returns that same live map, so callers see later changes.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.yhjs.GroupMemberInfo;
import com.selritra.soj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberAdapter extends BaseImageAdapter<GroupMemberInfo> {

    /**
     * Keyed by nickname, so two members sharing a nickname occupy one entry, with the later user
     * id replacing the earlier one.
     */
    private Map<String, Integer> mAtPeople = new HashMap<String, Integer>();


    public GroupMemberAdapter(Context context, List<GroupMemberInfo> items) {
        super(context, items);
    }

    public GroupMemberAdapter(Context context) {
        super(context);
    }

    /**
     * The checkbox state is rebuilt from mAtPeople on every bind, so a recycled row never carries
     * over the previous member's tick.
     */
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder vh;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_groupmember, null);
            vh = new ViewHolder();
            vh.title = (TextView) v.findViewById(R.id.title);
            vh.content = (TextView) v.findViewById(R.id.content);
            vh.head = (ImageView) v.findViewById(R.id.head);
            vh.choose = (CheckBox) v.findViewById(R.id.choose);

            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        final GroupMemberInfo gmi = items.get(position);
        if (gmi != null) {
            vh.title.setText(gmi.nick_name);
            vh.content.setText(gmi.tag);
            setImage(vh.head, gmi.user_pic);
            vh.choose.setChecked(mAtPeople.containsKey(gmi.nick_name));
            // The tap reads the state before toggling. If the box was unchecked, the member is
            // added; otherwise the member is removed. The box is then flipped, so the map and the
            // box stay in step.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox choose = (CheckBox) v.findViewById(R.id.choose);
                    boolean isChoose = choose.isChecked();
                    if (!isChoose) {

                        //添加
                        mAtPeople.put(gmi.nick_name, gmi.user_id);
                    } else {
                        //去掉
                        if (mAtPeople.containsKey(gmi.nick_name)) {
                            mAtPeople.remove(gmi.nick_name);
                        }
                    }

                    choose.setChecked(!isChoose);
                }
            });
        }

        return v;
    }

    class ViewHolder {
        TextView title;
        TextView content;
        ImageView head;
        CheckBox choose;
    }

    public Map<String, Integer> getAtPeople() {
        return mAtPeople;
    }
}
