/*
 * Request message whose toString builds a single-quoted JSON-style object, which toJsonString
 * returns unchanged. Every text value passes through jsonEscape before it is written.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class RescueReqInfo extends BaseMsgInfo {

	public int size = 0;
	public String msg_img = "";
	public String mctext = "";
	public String msg_amr = "";
	public LocateBaseInfo locate = null;

	/**
	 * Always writes suid and mt. It then writes msg, msg_img, mctext and msg_amr only when they
	 * are non-empty, size only when it is at least 1, and locate last. Example: msg it's with size
	 * 0 gives 'msg':'it\'s' and no size key.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append("'suid':" + suid);
		buf.append(",'mt':" + mt);
		if (!TextUtils.isEmpty(msg)) {
			buf.append(",'msg':'" + jsonEscape(msg) + "'");
		}
		if (!TextUtils.isEmpty(msg_img)) {
			buf.append(",'msg_img':'" + jsonEscape(msg_img) + "'");
		}
		if (!TextUtils.isEmpty(mctext)) {
			buf.append(",'mctext':'" + jsonEscape(mctext) + "'");
		}
		if (!TextUtils.isEmpty(msg_amr)) {
			buf.append(",'msg_amr':'" + jsonEscape(msg_amr) + "'");
		}
		if (size >= 1) {
			buf.append(",'size':" + size);
		}
		// A null locate still writes an empty object, so the key is always present; otherwise the
		// value is whatever LocateBaseInfo's toString returns.
		if (locate == null) {
			buf.append(",'locate':{}");
		} else {
			buf.append(",'locate':" + locate);
		}
		buf.append("}");
		return buf.toString();
	}

	@Override
	public String toJsonString() {
		return toString();
	}

	/**
	 * Backslash-escapes backslash, single and double quotes, newline, carriage return and tab, and
	 * copies every other char; null in gives null out.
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
