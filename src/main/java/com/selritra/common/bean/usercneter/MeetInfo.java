/*
 * A BaseMeet record extended with a user id, a nickname and a picture string.
 */
package com.selritra.common.bean.usercneter;

public class MeetInfo extends BaseMeet {
	public int user_id = 0;
	public String nick_name = "";
	public String user_pic = "";
}
