package com.selritra.soj.utils;

import android.view.View;

/**
 * Applies padding given in dp, multiplying by screen density and truncating; 5 dp at density 1.5
 * gives 7 px.
 */
public class AndBaseUtil {

	/** 以 dp 为单位设置内边距。 */
	public static void setPadding(View view, int left, int top, int right, int bottom) {
		float d = view.getResources().getDisplayMetrics().density;
		view.setPadding((int) (left * d), (int) (top * d), (int) (right * d), (int) (bottom * d));
	}
}
