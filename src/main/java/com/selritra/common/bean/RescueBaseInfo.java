/*
 * Serializable base holding rid, user_id, nick_name and user_pic, all non-null by default.
 */
package com.selritra.common.bean;

import java.io.Serializable;

public class RescueBaseInfo implements Serializable {
	public int rid = 0;
	public String user_id = "";
	public String nick_name = "";
	public String user_pic = "";
}
