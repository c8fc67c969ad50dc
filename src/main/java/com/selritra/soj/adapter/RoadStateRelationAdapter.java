/*
 * Shows comments and replies on the user's road reports, each row with the poster's picture, name
 * plus time, and the text. Rows are bound through a ViewHolder kept in the row's tag, pictures go
 * through setImage from BaseImageAdapter, and getReportId gives the tapped row's report id.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.road.RoadStateRelationJson;
import com.selritra.common.util.UFile;
import com.selritra.soj.R;

/**
 * 与我相关：对我的路况的评论与回复。
 */
public class RoadStateRelationAdapter extends BaseImageAdapter<RoadStateRelationJson> {

	public RoadStateRelationAdapter(Context context) {
		super(context);
	}

	/** 该条评论所属路况的id。 */
	public int getReportId(int position) {
		return items.get(position).reportid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_icon_two_text, null);
			holder.head = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_title);
			holder.content = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoadStateRelationJson json = items.get(position);
		setImage(holder.head, json.user_pic);
		// A null time leaves only the name and two trailing spaces, so the title never reads
		// "null".
		holder.name.setText(json.nick_name + "  " + (json.tm == null ? "" : json.tm));
		// A null content becomes an empty string before the voice check, so the check and the text
		// view never receive null.
		String content = json.content == null ? "" : json.content;
		// When UFile.isVoice reports the content as a voice message, the fixed placeholder "[语音]"
		// is shown instead of the raw content.
		holder.content.setText(UFile.isVoice(content) ? "[语音]" : content);
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		TextView name;
		TextView content;
	}
}
