/*
 * Request message that adds a tags string to the BaseMsgInfo header and writes its own field set.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class CTripReqInfo extends BaseMsgInfo {
	public String tags;

	public CTripReqInfo() {
		tags = "";
	}

	/**
	 * Unlike BaseMsgInfo, it writes neither dataid nor sendtime, and msg and tags go in as given
	 * without jsonEscape. E.g. mt 100, tags abc gives {'mt':100,'tags':'abc'}.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();  //{  'mt':100, 'suid':46, 'tags':'abc', 'msg':'Rider Sign in ? OK' }
		b.append("{");
		b.append("'mt':" + mt);
		if (suid >= 1)
			b.append(",'suid':" + suid);
		if (rid >= 1)
			b.append(",'rid':" + rid);
		if (!TextUtils.isEmpty(mn))
			b.append(",'mn':'" + mn + "'");
		if (!TextUtils.isEmpty(pn))
			b.append(",'pn':'" + pn + "'");
		if (!TextUtils.isEmpty(msg))
			b.append(",'msg':'" + msg + "'");
		if (!TextUtils.isEmpty(tags))
			b.append(",'tags':'" + tags + "'");
		b.append("}");
		return b.toString();
	}
}
