/*
 * Group chat message: a group_id on the SendMsgInfo fields, serialized with escaping for all free
 * text.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class GroupMsgInfo extends SendMsgInfo {
	public int group_id; // '组号', 
	public GroupMsgInfo(){
	}
	public String toString() {
		StringBuffer b = new StringBuffer(); //{  'mt':103, 'msg':'Rider Sign in ? OK' }
		b.append("{");
		b.append("'suid':" + suid);
		// ruid goes in unquoted and only when non-empty.
		if (!TextUtils.isEmpty(ruid))
			b.append(",'ruid':" + ruid);
		// group_id and rid are always written, even when 0, unlike in GroupInfo.
		b.append(",'group_id':" + group_id);
		b.append(",'rid':" + rid);
		b.append(",'mt':" + mt);
		// size is written only when at least 1; the text fields below are escaped and written only
		// when non-empty.
		if (size >= 1)
			b.append(",'size':" + size);
		if (!TextUtils.isEmpty(suname))
			b.append(",'suname':'" + jsonEscape(suname) + "'");
		if (!TextUtils.isEmpty(suicon))
			b.append(",'suicon':'" + jsonEscape(suicon) + "'");
		if (!TextUtils.isEmpty(mct))
			b.append(",'mct':'" + jsonEscape(mct) + "'");
		if (!TextUtils.isEmpty(mctext))
			b.append(",'mctext':'" + jsonEscape(mctext) + "'");
		if (!TextUtils.isEmpty(msg))
			b.append(",'msg':'" + jsonEscape(msg) + "'");
		b.append("}");
		return b.toString();
	}
	public String toJsonString() {
		return toString();
	}
}
