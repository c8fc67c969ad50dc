/*
 * Lazily creates one BitmapUtils on the first call and returns that same object to every later
 * caller, whatever Context they pass.
 */
package com.selritra.soj.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全应用共用一个 BitmapUtils（共享缓存）。
 */
public class BitmapCreator {
	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils newInstance(Context context) {
		if (bitmapUtils == null)
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		return bitmapUtils;
	}
}
