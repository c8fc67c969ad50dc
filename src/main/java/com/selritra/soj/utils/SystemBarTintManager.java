/*
 * Lets an activity turn status bar tinting on and then set its colour.
 */
package com.selritra.soj.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 状态栏着色。
 */
public class SystemBarTintManager {
	private final Activity mActivity;
	private boolean mEnabled;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mEnabled = enabled;
		// Disabling only blocks later colour changes; it does not clear the flag or the colour.
		if (enabled)
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	}

	public void setStatusBarTintColor(int color) {
		// Ignored until setStatusBarTintEnabled(true) has been called, so call that first.
		if (mEnabled)
			mActivity.getWindow().setStatusBarColor(color);
	}
}
