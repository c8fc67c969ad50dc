/*
 * Request message whose toString, returned by toJsonString, always writes suid, mt, an escaped
 * msg, type and locate, with size in between.
 */
package com.selritra.common.bean;

public class TrafficReqInfo extends BaseMsgInfo {

	private static final long serialVersionUID = 1L;
    public int type = 1;
    /**
     * Starts at 1, so 'size':1 is written unless it is set below 1.
     */
    public int size = 1;
    public LocateBaseInfo locate = null;
    
    /**
     * Order is suid, mt, msg, size, type, then locate; a null locate becomes {} and a null msg is
     * written as the text null.
     */
    @Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append("'suid':" + suid);
		buf.append(",'mt':" + mt);
		buf.append(",'msg':'" + jsonEscape(msg) + "'");
		if (size >= 1) {
			buf.append(",'size':" + size);
		}
		
		buf.append(",'type':" + type);
		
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
	 * Escapes backslash, quotes, newline, carriage return and tab; null stays null.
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
