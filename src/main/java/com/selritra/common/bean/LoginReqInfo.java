/*
 * Login request adding version and device id to the BaseMsgInfo header.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class LoginReqInfo extends BaseMsgInfo {

	private static final long serialVersionUID = 1L;
	public String version_id;	// VARCHAR(100) '当前版本号', 
	public String device_id;   // VARCHAR(100) '设备ID=机器号:IMEI', 
	public LoginReqInfo() {
		version_id = "";
		device_id = "";
	}
	/**
	 * A leading suid with its trailing comma appears only when suid is at least 1, otherwise mn
	 * starts the object. mn, version_id and device_id are always quoted, even when empty; pn and
	 * msg only when non-empty. E.g. suid 0, mn a, mt 2 gives
	 * {'mn':'a','mt':2,'version_id':'','device_id':''}.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();  
		b.append("{");
		if (suid >= 1)
			b.append("'suid':" + suid + ",");
		b.append("'mn':'" + mn);
		b.append("','mt':" + mt);
		if (!TextUtils.isEmpty(pn))
			b.append(",'pn':'" + pn + "'");
		if (!TextUtils.isEmpty(msg))
			b.append(",'msg':'" + msg + "'");
		// Each append opens a quote that the next append closes; the final "'}" closes device_id.
		b.append(",'version_id':'" + version_id);
		b.append("','device_id':'" + device_id);
		b.append("'}");
		return b.toString();
	}
	public String toJsonString() {
		return toString();
	}
}
