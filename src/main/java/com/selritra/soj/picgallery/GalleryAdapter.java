/*
 * Binds a list of image URL strings to full-size image views on a black background for a Gallery.
 * Each row view is created once, with its holder stored as the view's tag, and reused when
 * recycled. On every bind, the holder records the position, and setImage loads the URL at that
 * position into the holder's view.
 */
package com.selritra.soj.picgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseImageAdapter;

public class GalleryAdapter extends BaseImageAdapter<String> {
	public GalleryAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder vh;
		if (view == null) {
			// The holder ignores convertView and builds a new MyImageView, which itself becomes
			// the row view.
			vh = new ViewHolder(convertView);
			view = vh.myImageView;
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		vh.setCurItmIndex(position);
		String imgUrl = items.get(position);
		setImage(vh.myImageView, imgUrl);
		return view;
	}

	class ViewHolder {
		private int curItmIndex;
		
		/**
		 * Both accessors are synchronized, so a read from another thread sees the index most
		 * recently set by getView.
		 */
		public synchronized int getCurItmIndex() {
			return curItmIndex;
		}

		public synchronized void setCurItmIndex(int curItmIndex) {
			this.curItmIndex = curItmIndex;
		}

		public ViewHolder(View convertView) {
			myImageView = new MyImageView(context);
			myImageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			myImageView.setBackgroundColor(context.getResources().getColor(
					R.color.black));

			MyImageView temp = myImageView;
		}

		MyImageView myImageView;
	}
}
