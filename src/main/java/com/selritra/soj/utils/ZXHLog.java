package com.selritra.soj.utils;

import android.util.Log;

/**
 * The app's log: every line goes to android.util.Log under the given tag.
 */
public class ZXHLog {
	public static final String TAG = "ZXHLog";

	public static void d(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
