/*
 * Group record: id, name, membership, counts, type and icon, on the BaseMsgInfo header. Only part
 * of it is sent: toString writes suid, mt, tags, msg, name, icon, group_id and rid, while counts
 * such as member_num, online_num and new_qty stay local.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

public class GroupInfo extends BaseMsgInfo {
	public int group_id; // '群id', 
	public int ismember;
	public String group_name; // '群名称', 
	public String new_msg; // '新消息', 
	public int is_valide; // '是否可用', 
	public int user_id; // '创建群的用户ID', 
	public long expaire_date; // '有效期'
	public int member_num;
	public int online_num;
	public int new_qty;  // 新消息个数
	public int group_type;  // 1:官方群  2:普通玩家创建的群  3:临时群聊（仅用于和朋友即时）'
	public int type; // '群类型 0, 普通群 1, 活动群'
	public String tags; // ' 群标签', 
	public String group_icon; // ' 群图标', 
	public String mct; // Binary '文本或图片', 
	/**
	 * All counts start at 0 and strings at empty, so each toString check below skips them until
	 * set.
	 */
	public GroupInfo(){
		group_id = 0;
		ismember = 0;
		group_name = "";
		new_msg = "";
		is_valide = 0;
		user_id = 0;
		expaire_date = 0;
		member_num = 0;
		online_num = 0;;
		new_qty = 0;  // 新消息个数
		group_type = 0;
		type = 0;
		tags = "";  // 群标签
		group_icon = ""; // 群图标
		mct = "";
	}
	/**
	 * Text fields are written only when non-empty, and tags, msg and group_name pass through
	 * SendMsgInfo.jsonEscape. group_icon is written unescaped.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		//{  'mt':100, 'group_id':1, 'msg':'MD5' , 'group_name':'xxx', 'group_icon':'1277xxxx.jpg', }
		b.append("{");
		b.append("'suid':" + suid);
		b.append(",'mt':" + mt);
		if (!TextUtils.isEmpty(tags))
			b.append(",'tags':'" + SendMsgInfo.jsonEscape(tags) + "'");
		if (!TextUtils.isEmpty(msg))
			b.append(",'msg':'" + SendMsgInfo.jsonEscape(msg) + "'");
		if (!TextUtils.isEmpty(group_name))
			b.append(",'group_name':'" + SendMsgInfo.jsonEscape(group_name) + "'");
		if (!TextUtils.isEmpty(group_icon))
			b.append(",'group_icon':'" + group_icon + "'");
		// group_id and rid are written only when at least 1, so a new group with id 0 sends no
		// group_id key.
		if (group_id >= 1)
			b.append(",'group_id':" + group_id);
		if (rid >= 1)
			b.append(",'rid':" + rid);
		b.append("}");
		return b.toString();
	}
	public String toJsonString() {
		return toString();
	}
}
