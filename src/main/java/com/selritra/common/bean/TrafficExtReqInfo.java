/*
 * Extended request message that writes suid, mt and msg always, and the image, text, size and
 * audio fields only when they are set. toJsonString returns this toString output.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class TrafficExtReqInfo extends BaseMsgInfo {

	public String msg_img = "";
	public String mctext  = "";
	public String msg_amr = "";
	public long size = 0;
	
	/**
	 * msg is always written, so an empty msg gives 'msg':'' and a null one gives 'msg':'null'.
	 * Field order is msg_img, mctext, size, then msg_amr. Example: size 0 with only mctext "hi"
	 * adds ,'mctext':'hi'.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append("'suid':" + suid);
		buf.append(",'mt':" + mt);
		buf.append(",'msg':'" + jsonEscape(msg) + "'");
		if (!TextUtils.isEmpty(msg_img)) {
			buf.append(",'msg_img':'" + jsonEscape(msg_img) + "'");
		}
		if (!TextUtils.isEmpty(mctext)) {
			buf.append(",'mctext':'" + jsonEscape(mctext) + "'");
		}
		if (size >= 1) {
			buf.append(",'size':" + size);
		}
		if (!TextUtils.isEmpty(msg_amr)) {
			buf.append(",'msg_amr':'" + jsonEscape(msg_amr) + "'");
		}
		buf.append("}");
		return buf.toString();
	}

	@Override
	public String toJsonString() {
		return toString();
	}

	/**
	 * Escapes backslash, quotes, newline, carriage return and tab; returns null for null input.
	 */
	private static String jsonEscape(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '"': out.append("\\\""); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
