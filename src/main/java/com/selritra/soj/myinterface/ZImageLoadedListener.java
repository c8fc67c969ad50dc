/*
 * Callback pair for image loads: one method receives the loaded bitmap with its display config and
 * load source, and the other receives the view, uri and a drawable when loading fails.
 */
package com.selritra.soj.myinterface;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public interface ZImageLoadedListener {
	void onLoadComplete(ImageView container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from);

	void onLoadFaild(ImageView container, String uri, Drawable drawable);
}
