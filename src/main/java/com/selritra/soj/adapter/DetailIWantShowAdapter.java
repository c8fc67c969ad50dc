/*
 * Binds comment rows for a post, each with the commenter's avatar, name, text and time, and an
 * optional quoted earlier reply. Tapping a row's reply button hands that comment's nickname and
 * discussion id to the listener.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.bean.ishow.IWantShowDiscuss;
import com.selritra.soj.R;

public class DetailIWantShowAdapter extends BaseImageAdapter<IWantShowDiscuss> {

    private OnReplayClickListener listener;

    /**
     * Views are recycled by their ViewHolder tag. The quoted block is hidden only when both the
     * reply content and the reply nickname are empty, so either one alone shows it.
     */
    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        ViewHolder vh;
        if (v == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.iwantshow_details_discuss_item, null);
            vh.head = (ImageView) v.findViewById(R.id.iwantshow_cv_head);
            vh.name = (TextView) v.findViewById(R.id.iwantshow_tv_name);
            vh.content = (TextView) v.findViewById(R.id.iwantshow_tv_content);
            vh.loacation = (TextView) v.findViewById(R.id.iwantshow_tv_location);
            vh.replay = (TextView) v.findViewById(R.id.iwantshow_tv_replay);
            vh.replyedName = (TextView) v.findViewById(R.id.iwantshow_replyed_name);
            vh.replyedContent = (TextView) v.findViewById(R.id.iwantshow_replyed_content);
            vh.replayFloor = (LinearLayout) v.findViewById(R.id.iwantshow_al_replayfloor);

            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        IWantShowDiscuss json = items.get(position);
        setImage(vh.head, json.user_pic);
        vh.name.setText(json.nick_name);
        vh.content.setText(json.content);
        // The field named for location shows the bean's tm value.
        vh.loacation.setText(json.tm);


        if (TextUtils.isEmpty(json.reply_content) && TextUtils.isEmpty(json.reply_nick_name)) {
            vh.replayFloor.setVisibility(View.GONE);
        } else {
            vh.replayFloor.setVisibility(View.VISIBLE);
            vh.replyedName.setText(json.reply_nick_name);
            vh.replyedContent.setText(json.reply_content);
        }
        // The position is stored on the button and read back on tap, so a recycled button reports
        // the item it currently shows.
        vh.replay.setTag(position);
        vh.replay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v != null) {
                    listener.onClick(items.get((Integer) v.getTag()).nick_name, items.get((Integer) v.getTag()).discussid);
                }
            }
        });

        return v;
    }

    public DetailIWantShowAdapter(Context context, OnReplayClickListener listener) {
        super(context);
        this.listener = listener;
    }

    class ViewHolder {
        ImageView head;
        TextView name;
        TextView content;
        TextView loacation;
        TextView floor;
        TextView replay;
        TextView replyedName;
        TextView replyedContent;
        LinearLayout replayFloor;

    }

    /**
     * The second argument receives the comment's discussid, not a list position.
     */
    public interface OnReplayClickListener {
        public void onClick(String name, int position);
    }
}
