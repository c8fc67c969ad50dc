/*
 * Serializable entry with a user's id, nickname, picture, content and tm text; type starts at 30
 * rather than 0.
 */
package com.selritra.common.bean.yhjs;

import java.io.Serializable;

public class ChatConstellationBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int dataid = 0;
	public int user_id = 0;
	public String nick_name = "";
	public String user_pic = "";
	public String content = "";
	public String tm = "";
	public int type = 30;
}
