/*
 * Request carrying type, start and dest points and a list of MapCoordInfo. toString and
 * toJsonString write it as a single-quoted JSON-style object without writing msg.
 */
package com.selritra.common.bean;

import java.util.List;

public class TrafficRadioGroupReqInfo extends BaseMsgInfo {

	private static final long serialVersionUID = 1L;
    public int type = 1;
    public LocateBaseInfo start = null;
    public LocateBaseInfo dest = null;
    public List<MapCoordInfo> msg_ld = null;
    
    /**
     * start and dest each fall back to {} when null, so both keys are always present; non-null
     * values use their own toString with no escaping.
     */
    @Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append("'suid':" + suid);
		buf.append(",'mt':" + mt);
		buf.append(",'type':" + type);
		if (start == null) {
			buf.append(",'start':{}");
		} else {
			buf.append(",'start':" + start);
		}	
		
		if (dest == null) {
			buf.append(",'dest':{}");
		} else {
			buf.append(",'dest':" + dest);
		}			
		
		// A null or empty list gives 'msg_ld':[]. Otherwise the first element is followed by ", "
		// and each later one, so points A and B give 'msg_ld':[A, B].
		if (msg_ld != null && msg_ld.size() > 0) {
			buf.append(",'msg_ld':[" + msg_ld.get(0));
			for (int i = 1; i < msg_ld.size(); i++) {
				buf.append(", " + msg_ld.get(i));
			}
			buf.append("]");
		} else {
			buf.append(",'msg_ld':[]");
		}
		
		buf.append("}");
		return buf.toString();
	}

	@Override
	public String toJsonString() {
		return toString();
	}
}
