/*
 * Route request with start and destination LocateBaseInfo points and a msg_ld list of
 * MapCoordInfo, each written through its own toString.
 */
package com.selritra.common.bean;

import java.util.List;

public class LineReqInfo extends BaseMsgInfo {

	private static final long serialVersionUID = 1L;
	public LocateBaseInfo start; // '起点', 
	public LocateBaseInfo dest; // '终点', 
	public List<MapCoordInfo> msg_ld; 
	public LineReqInfo() {
		start = null;
		dest = null;
		msg_ld = null;
	}
	public String toString() {
		StringBuffer b = new StringBuffer();  
		b.append("{");
		b.append("'suid':" + suid);
		b.append(",'mt':" + mt);
		// A null start or dest is written as an empty object {}, so both keys are always present.
		if (start == null)
			b.append(",'start':{}");
		else
			b.append(",'start':" + start);
		if (dest == null)
			b.append(",'dest':{}");
		else
			b.append(",'dest':" + dest);
		// Points are joined with ", " inside brackets: two points give [p0, p1]. A null or empty
		// list gives [].
		if (msg_ld != null && msg_ld.size() > 0) {
			b.append(",'msg_ld':[" + msg_ld.get(0));
			for (int i = 1; i < msg_ld.size(); ++i) {
				b.append(", " + msg_ld.get(i));
			}
			b.append("]");
		}
		else {
			b.append(",'msg_ld':[]");
		}
		b.append("}");
		return b.toString();
	}
	public String toJsonString() {
		return toString();
	}
}
