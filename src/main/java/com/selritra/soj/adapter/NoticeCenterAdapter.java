/*
 * Binds NoticeCenterBean entries into item_noticecenter rows: a count badge, a circular icon, a
 * title and content text. The badge is hidden when the count string is exactly "0".
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.soj.R;
import com.selritra.soj.bean.NoticeCenterBean;
import com.selritra.soj.view.CircleImageView;

public class NoticeCenterAdapter extends BaseListAdapter<NoticeCenterBean> {

    public NoticeCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh;
        if (v == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_noticecenter, null);
            vh.noticeCount = (TextView) v.findViewById(R.id.item_notice_count);
            vh.noticeIcon = (CircleImageView) v.findViewById(R.id.item_notice_icon);
            vh.noticeText = (TextView) v.findViewById(R.id.item_notice_text);
            vh.item_content_text = (TextView) v.findViewById(R.id.item_content_text);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        NoticeCenterBean bean = items.get(position);
        if (bean != null) {
            // Only the exact string "0" hides the badge; other strings, including an empty one,
            // are shown. Both branches set visibility because rows are recycled.
            if (bean.noticeCount.equals("0")) {
                vh.noticeCount.setVisibility(View.GONE);
            } else {
                vh.noticeCount.setVisibility(View.VISIBLE);
                vh.noticeCount.setText(bean.noticeCount);
            }
            // The icon resource is applied as the view's background, not as its image source.
            vh.noticeIcon.setBackgroundResource(bean.iconID);
            vh.noticeText.setText(bean.noticeText);
            vh.item_content_text.setText(bean.noticeContent);
        }
        return v;
    }

    class ViewHolder {
        TextView noticeCount;
        CircleImageView noticeIcon;
        TextView noticeText;
        TextView item_content_text;
    }
}
