package com.selritra.common.util;

import android.app.Application;
import android.content.pm.PackageInfo;

/**
 * The application and the values read from it once at start.
 */
public class BaseGlobal {
	private static Application app;
	private static String softId = "";

	public static void init(Application application) {
		app = application;
	}

	public static void setSoftId(String id) {
		softId = id;
	}

	/** The app's versionName; "" before init or when it can't be read. */
	public static String getVersion() {
		if (app == null) {
			return "";
		}
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
