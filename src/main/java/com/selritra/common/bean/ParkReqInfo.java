/*
 * Parking lookup request: a center point and map zoom rate on the BaseMsgInfo header.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class ParkReqInfo extends BaseMsgInfo {
	public String lat;   // 纬度 
	public String lng;  // 经度 
	public String ditu_rate;   // 地图缩放比
	public ParkReqInfo() {
		lat = "";   // 纬度 
		lng = "";  // 经度 
		ditu_rate = "";   // 地图缩放比
	}
	/**
	 * mn, pn and msg are optional, but lat, lng and ditu_rate are always written as quoted
	 * strings, even when empty. ConnectReqInfo, by contrast, skips empty coordinates and leaves
	 * them unquoted.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("{");
		b.append("'suid':" + suid);
		b.append(",'mt':" + mt);
		if (!TextUtils.isEmpty(mn))
			b.append(",'mn':'" + mn + "'");
		if (!TextUtils.isEmpty(pn))
			b.append(",'pn':'" + pn + "'");
		if (!TextUtils.isEmpty(msg))
			b.append(",'msg':'" + msg + "'");
		// Each append opens a quote closed by the next, ending with "'}".
		b.append(",'lat':'" +lat );
		b.append("','lng':'" +lng );
		b.append("','ditu_rate':'" + ditu_rate);
		b.append("'}");
		return b.toString();
	}
	public String toJsonString() {
		return toString();
	}
}
