/*
 * Process-wide settings kept in public static fields: the screen orientation, an auto-load-more
 * flag, a channel key and a key value, plus preference key names used inside the package.
 */
package com.selritra.common.util;

import android.content.pm.ActivityInfo;

public class MyGlobal {
	static final String KEY_ORIENTATION_PREFERENCE = "orienation_preference";
	public static int ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;


	//设置程序的全局变量 自动获取更多
	public static boolean IsAutoLoadMore = false;//是否全局变量自动获取更多内容
	static final String KEY_AUTO_LOADMORE_PREFERENCE = "auto_loadmore_preference";


	//渠道key
	public static String ChannelKey = "";
	//密钥
	public static String KeyValue = "";

	public static void SetScreenOrientation(int customOrientation) {
		// Maps a custom code: the portrait constant stays portrait, 2 becomes landscape, and any
		// other value resets to unspecified.
		switch (customOrientation) {
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case 2:
				ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			default:
				ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				break;
		}
	}

	public static void Init() {

	}
}
