/*
 * Response message whose toString, reused by toJsonString, writes suid and mt and then the
 * optional rid, msg and snb as a single-quoted JSON-style object.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class RescueRespInfo extends BaseMsgInfo {

	public int snb = 0;

	/**
	 * rid and snb are written only when they are at least 1, and msg only when it is non-empty.
	 * Example: rid 0, snb 2 and an empty msg add just ,'snb':2.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append("'suid':" + suid);
		buf.append(",'mt':" + mt);
		if (rid >= 1) {
			buf.append(",'rid':" + rid);
		}
		if (!TextUtils.isEmpty(msg)) {
			buf.append(",'msg':'" + jsonEscape(msg) + "'");
		}
		if (snb >= 1) {
			buf.append(",'snb':" + snb);
		}
		buf.append("}");
		return buf.toString();
	}

	@Override
	public String toJsonString() {
		return toString();
	}

	/**
	 * Same escaping as the other message classes; a null value returns null.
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
