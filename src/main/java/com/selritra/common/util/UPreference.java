/*
 * Reads and writes single values in the private SharedPreferences file named by PREF_NAME. Each
 * put commits synchronously, so the value is stored by the time the call returns. get returns null
 * for a null Context; each reader then returns its default, and each writer does nothing.
 */
package com.selritra.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. A null Context reads the default and writes
 * nothing.
 */
public class UPreference {
	public static final String PREF_NAME = "soj_preference";

	private static SharedPreferences get(Context context) {
		if (context == null) {
			return null;
		}
		// Every call opens the same named file; MODE_PRIVATE limits it to this app.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = get(context);
		return sp == null ? defValue : sp.getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = get(context);
		if (sp != null) {
			// commit blocks the calling thread until the value is written, and each put uses its
			// own editor.
			sp.edit().putBoolean(key, value).commit();
		}
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = get(context);
		return sp == null ? defValue : sp.getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = get(context);
		if (sp != null) {
			sp.edit().putString(key, value).commit();
		}
	}

	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = get(context);
		return sp == null ? defValue : sp.getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences sp = get(context);
		if (sp != null) {
			sp.edit().putInt(key, value).commit();
		}
	}
}
