/*
 * Chat message whose toString, returned by toJsonString, writes a single-quoted JSON-style object.
 * Most text fields are escaped with jsonEscape, and rid and size are written only when positive.
 */
package com.selritra.common.bean;

public class SendMsgInfo extends BaseMsgInfo {

	private static final long serialVersionUID = 1L;
	public String suname = "";
	public String ruid = "";
	public String mct = "";
	public String mctext = "";
	public long size = 0;	
	public int ismy = 0;
    public String suicon = "";
    public int qty = 0;
    public long tm = 0;

	/**
	 * The quote that closes each of msg, suname and mctext is written at the start of the next
	 * append, so moving a line must move its quote with it. ruid is written as-is, without quotes
	 * or escaping. A null msg, suname, mct or mctext is written as the text null through string
	 * concatenation.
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
		buf.append(",'msg':'" + jsonEscape(msg));
		buf.append("','suname':'" + jsonEscape(suname));
		buf.append("','ruid':" + ruid);
		buf.append(",'mct':'" + jsonEscape(mct) + "'");
		// A size of 0 omits the key, while size 5 adds ,'size':5.
		if (size >= 1) {
			buf.append(",'size':" + size);
		}		
		buf.append(",'mctext':'" + jsonEscape(mctext));
		buf.append("'}");
		return buf.toString();
	}

	@Override
	public String toJsonString() {
		return toString();
	}

	/**
	 * Public here, so other code can reuse it. It escapes backslash, both quote kinds, newline,
	 * carriage return and tab, and returns null for null.
	 */
	public static String jsonEscape(String value) {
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
