/*
 * Serializable group snapshot of an id, a name, a member count and a ChatMsgInfo list; every field
 * starts at the Java default.
 */
package com.selritra.common.bean.yhjs;

import com.selritra.common.bean.c.ChatMsgInfo;

import java.io.Serializable;
import java.util.List;

public class YHJSGroupBean implements Serializable {

	public int group_id;
	public String group_name;
	public int member_num;

	public List<ChatMsgInfo> msg_ld;

}
