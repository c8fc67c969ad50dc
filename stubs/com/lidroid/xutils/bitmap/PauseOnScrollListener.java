// Stand-in for xUtils' PauseOnScrollListener: pauses the BitmapUtils loading while a list scrolls or flings (universal-image-loader's listener does the work).
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.BitmapUtils;

public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
		super(bitmapUtils.getImageLoader(), pauseOnScroll, pauseOnFling);
	}
}
