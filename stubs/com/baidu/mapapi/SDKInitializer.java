// Stand-in for Baidu Map SDK's SDKInitializer: the stand-in map needs no engine, so there is nothing to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
