// Stand-in for Baidu Map SDK's BaiduMapNavigation: hands the trip's destination to a map app on the device as a geo: link.
package com.baidu.mapapi.navi;

import java.util.Locale;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class BaiduMapNavigation {

	/**
	 * Only the end reaches the link; the start point and start name are ignored, though the SDK
	 * routes from them.
	 */
	private static Intent intent(NaviParaOption o, Context context) {
		String name = o.endName == null ? "" : "(" + Uri.encode(o.endName) + ")";
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f%s",
				o.endPoint.latitude, o.endPoint.longitude, o.endPoint.latitude, o.endPoint.longitude, name)));
		if (!(context instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return i;
	}

	public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
		Intent i = intent(option, context);
		if (context.getPackageManager().resolveActivity(i, 0) == null) {
			throw new BaiduMapAppNotSupportNaviException("no map app");
		}
		context.startActivity(i);
	}

	public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
		try {
			context.startActivity(intent(option, context));
		} catch (ActivityNotFoundException e) {
			Log.w("BaiduMapNavigation", "no app for " + e.getMessage());
		}
	}
}
