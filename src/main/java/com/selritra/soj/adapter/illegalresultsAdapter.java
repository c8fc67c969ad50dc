/*
 * Binds a list of WZDetails records to list rows, showing five of each record's text fields in one
 * inflated row layout. Rows are reused through a ViewHolder kept in the view's tag, and any field
 * whose text is empty is hidden.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.bean.c.WZDetails;
import com.selritra.soj.R;

public class illegalresultsAdapter extends BaseListAdapter<WZDetails> {
	public illegalresultsAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view with no tag is inflated afresh, not cast. For example, the blank View returned
		// below for a null item has no tag.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.illegalresults_list_item, null);
			holder.area = (TextView) convertView.findViewById(R.id.title_text);
			holder.date = (TextView) convertView.findViewById(R.id.date_text);
			holder.act =  (TextView) convertView.findViewById(R.id.content_text);
			holder.fen =  (TextView) convertView.findViewById(R.id.fen_text);
			holder.money =  (TextView) convertView.findViewById(R.id.rmb_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WZDetails mWZ = items.get(position);
		if (mWZ == null) {
			// For a null item an empty, untagged View is returned, and the holder's text views are
			// left as they were.
			convertView = new View(context);
		} else {
		    showInfo(mWZ.date, holder.date);
		    showInfo(mWZ.area, holder.area);
		    showInfo(mWZ.act, holder.act);
		    showInfo(mWZ.fen, holder.fen);
		    showInfo(mWZ.money, holder.money);
		}
		return convertView;
	}

	class ViewHolder {
		TextView area,date,act,fen,money;
	}

	/**
	 * Null or empty text hides the view. The view is set back to VISIBLE otherwise because a
	 * recycled row may have hidden it for an earlier item.
	 */
	private void showInfo(String str, TextView txv) {
		if (TextUtils.isEmpty(str)) {
			txv.setVisibility(View.GONE);
		} else {
			txv.setVisibility(View.VISIBLE);
			txv.setText(str);
		}
	}

}
