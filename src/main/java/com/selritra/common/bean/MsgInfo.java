/*
 * Ride or carry-along chat message: line ids and a flag on the SendMsgInfo fields.
 */
package com.selritra.common.bean;

public class MsgInfo extends SendMsgInfo  { // 基于骑行 和 顺路
	public int carry_line_id;//  顺路线路编号' ',
	public int ride_line_id;// '骑行线路编号',
	public int flag = 0;//  '标识', ,

	/**
	 * suid, mt, msg, suname and ruid are always written; msg and suname are escaped, ruid is
	 * unquoted. Line ids and carry_event_id appear only when at least 1, and flag is never
	 * written.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer(); // 基于骑行： {  'mt':200, 'ruid':46, 'tags':'abc', 'msg':'Rider Sign in ? OK' }
		b.append("{");
		b.append("'suid':" + suid);
		b.append(",'mt':" + mt);
		b.append(",'msg':'" + jsonEscape(msg));
		b.append("','suname':'" + jsonEscape(suname));
		b.append("','ruid':" + ruid);
		if (carry_line_id >= 1)
			b.append(",'carry_line_id':" + carry_line_id);
		if (ride_line_id >= 1)
			b.append(",'ride_line_id':" + ride_line_id);
		if (carry_event_id >= 1)
			b.append(",'carry_event_id':" + carry_event_id);

		b.append("}");
		return b.toString();
	}
	public String toJsonString() {
		return toString();
	}

}
