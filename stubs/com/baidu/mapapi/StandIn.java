// Stand-in helper (no Baidu SDK type): the device position, place names made from coordinates and main-thread delivery shared by the Baidu stand-ins.
package com.baidu.mapapi;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public final class StandIn {

	private static final Pattern PAIR = Pattern.compile("(-?\\d+(?:\\.\\d+)?)x(-?\\d+(?:\\.\\d+)?)");

	private StandIn() {
	}

	public static LatLng position() {
		return new LatLng(prop("soj.lat", 22.5431), prop("soj.lng", 114.0579));
	}

	private static double prop(String key, double def) {
		try {
			return Double.parseDouble(System.getProperty(key, "" + def));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// province, city, district, street, street number: each names the coordinates to a finer grid, as "22.543x114.058路" (no comma or semicolon, as in real place names).
	public static String[] names(double lat, double lng) {
		return new String[] { pair(0, lat, lng) + "省", pair(1, lat, lng) + "市", pair(2, lat, lng) + "区",
				pair(3, lat, lng) + "路", pair(5, lat, lng) + "号" };
	}

	private static String pair(int digits, double lat, double lng) {
		String f = "%." + digits + "f";
		return String.format(Locale.US, f + "x" + f, lat, lng);
	}

	// The finest (last) coordinate pair named in a text, or null.
	public static LatLng parse(String text) {
		LatLng found = null;
		if (text != null) {
			Matcher m = PAIR.matcher(text);
			while (m.find()) {
				found = new LatLng(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
			}
		}
		return found;
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
