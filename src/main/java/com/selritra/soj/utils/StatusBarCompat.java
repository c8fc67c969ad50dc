package com.selritra.soj.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Colours an activity's status bar from a colour resource; the flag lets the window draw the bar
 * background, and both calls need API 21 or higher.
 */
public class StatusBarCompat {

	/** 状态栏颜色（颜色资源）。 */
	public static void compat(Activity activity, int colorRes) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
	}
}
