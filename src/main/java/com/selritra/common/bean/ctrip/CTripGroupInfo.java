/*
 * Group notification message carrying group, owner user and shared-trip ids plus icon, size and
 * name; toString renders routing fields as single-quoted key/value text.
 */
package com.selritra.common.bean.ctrip;

import android.text.TextUtils;

import com.selritra.common.bean.BaseMsgInfo;

/**
 * @ClassName: CTripGroupInfo
 * @Description: 通知车队
 */
public class CTripGroupInfo extends BaseMsgInfo {

	private static final long serialVersionUID = 1L;

	public int ruid = 0; // 车队/车主用户id
	public int ctrip_id = 0; // 同行id
	public int group_id = 0; // 车队id
	public int group_img = 0; // 车队图标id
	public int member_num = 0; // 成员数量
	public String group_name = ""; // 车队名称

	@Override
	public String toString() {
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append("{");
		if (group_id > 0) {
			sbBuffer.append("'group_id':" + group_id + ",");
		}
		if (ruid > 0) {
			sbBuffer.append("'ruid':" + ruid + ",");
		}
		if (ctrip_id > 0) {
			sbBuffer.append("'ctrip_id':" + ctrip_id + ",");
		}
		if (!TextUtils.isEmpty(msg)) {
			sbBuffer.append("'msg':'" + msg + "',");
		}
		sbBuffer.append("'suid':" + suid + ",");
		sbBuffer.append("'mt':" + mt);
		sbBuffer.append("}");
		return sbBuffer.toString();
	}
}
