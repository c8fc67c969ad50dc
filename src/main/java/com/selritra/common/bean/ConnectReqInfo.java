/*
 * Connection request that adds longitude and latitude strings to the BaseMsgInfo header.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class ConnectReqInfo extends BaseMsgInfo {
	public String lng;
	public String lat;
	public ConnectReqInfo() {
		lng = "";
		lat = "";
	}

	/**
	 * suid and mt are always written, suid even when 0.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("{");
		b.append("'suid':" + suid);
		b.append(",'mt':" + mt);
		// The coordinate is skipped when empty or exactly "0"; "0.0" would still be written.
		// Values go in unquoted, so they appear as numbers.
		if (!TextUtils.isEmpty(lng) && !"0".equals(lng))
			b.append(",'lng':" + lng);
		if (!TextUtils.isEmpty(lat) && !"0".equals(lat))
			b.append(",'lat':" + lat);

		b.append("}");
		return b.toString();
	}
	public String toJsonString() {
		return toString();
	}
}
