package com.selritra.soj.utils;

import android.view.View;

/**
 * Returns a view's last measured height or width, which stay 0 until the view has been measured.
 */
public class DisplayUtil {

	/** 已测量的高度，未布局时为 0。 */
	public static int getViewMeasureHeight(View view) {
		return view.getMeasuredHeight();
	}

	public static int getViewMeasureWidth(View view) {
		return view.getMeasuredWidth();
	}
}
