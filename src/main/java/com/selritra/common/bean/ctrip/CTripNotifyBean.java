/*
 * Trip invitation notice that adds the invitation message and status to the recommended-friend
 * fields. It overrides the parent's toString so that message, status and endpoint descriptions are
 * written in place of start_loc and dest_loc.
 */
package com.selritra.common.bean.ctrip;

import android.text.TextUtils;

/**
 * @ClassName: CTripNotifyBean
 * @Description: 同行
 */
public class CTripNotifyBean extends CTripRecommendCarFriendBean {

	private static final long serialVersionUID = 1L;
	public String msg = ""; // 同行邀请信息
	public String status = ""; // 状态

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		if (start_date > 0) {
			sb.append("'start_date':" + start_date + ",");
		}
		if (end_date > 0) {
			sb.append("'end_date':" + end_date + ",");
		}
		if (user_id > 0) {
			sb.append("'user_id':" + user_id + ",");
		}
		if (ctrip_id > 0) {
			sb.append("'ctrip_id':" + ctrip_id + ",");
		}
		if (!TextUtils.isEmpty(msg)) {
			sb.append("'msg':'" + msg + "',");
		}
		if (!TextUtils.isEmpty(status)) {
			sb.append("'status':'" + status + "',");
		}
		if (!TextUtils.isEmpty(start_desc)) {
			sb.append("'start_desc':'" + start_desc + "',");
		}
		if (!TextUtils.isEmpty(dest_desc)) {
			sb.append("'dest_desc':'" + dest_desc + "',");
		}
		if (!TextUtils.isEmpty(user_pic)) {
			sb.append("'user_pic':'" + user_pic + "',");
		}
		sb.append("'nick_name':'" + nick_name + "'");
		sb.append("}");
		return sb.toString();
	}

}
