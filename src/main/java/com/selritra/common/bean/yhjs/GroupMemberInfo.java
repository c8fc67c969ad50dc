/*
 * Serializable member entry: an integer user_id plus tag, nick_name and user_pic strings, each
 * defaulting to empty.
 */
package com.selritra.common.bean.yhjs;

import java.io.Serializable;

/***
 * 群成员列表中群成员的基本信息
 * 
 * 
 */
public class GroupMemberInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int user_id = 0;
	public String tag = "";
	public String nick_name = "";
	public String user_pic = "";
}
