/*
 * Recommended fellow traveller adding own user id, shared-trip id, nickname and avatar to the base
 * trip fields; toString renders them as single-quoted key/value text.
 */
package com.selritra.common.bean.ctrip;

import android.text.TextUtils;

/**
 * @ClassName: CTripRecommendCarFriendBean
 * @Description: 推荐车友
 */
public class CTripRecommendCarFriendBean extends CTripRecommendBaseBean {

	private static final long serialVersionUID = 1L;

	public int user_id = 0; // 本方id
	public int ctrip_id = 0; // 同行id
	public String nick_name = ""; // 昵称
	public String user_pic = ""; // 用户头像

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
		if (!TextUtils.isEmpty(start_loc)) {
			sb.append("'start_loc':'" + start_loc + "',");
		}
		if (!TextUtils.isEmpty(dest_loc)) {
			sb.append("'dest_loc':'" + dest_loc + "',");
		}
		if (!TextUtils.isEmpty(user_pic)) {
			sb.append("'user_pic':'" + user_pic + "',");
		}
		// A null nick_name is written as the text null inside the quotes by string concatenation.
		sb.append("'nick_name':'" + nick_name + "'");
		sb.append("}");
		return sb.toString();
	}
}
