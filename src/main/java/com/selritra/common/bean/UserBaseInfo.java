/*
 * Adds user_id, signature, nick_name, user_pic and token to BaseMsgInfo, defaulting to 0 or empty.
 */
package com.selritra.common.bean;

public class UserBaseInfo extends BaseMsgInfo {

	public int user_id = 0;
	public String signature = "";
	public String nick_name = "";
	public String user_pic  = "";
	public String token = "";
	
}
