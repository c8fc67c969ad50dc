/*
 * Serializable history record with a user's ID, picture, nickname, location, signature and time;
 * flag defaults to 1 rather than 0.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

public class FindHistoryBean implements Serializable {
	/**
	 * 发现车 的历史记录
	 */

	private static final long serialVersionUID = 1L;
	public int user_id = 0;
	public String user_pic = "";
	public String nick_name = "";
	public String locate = "";
	public String signature = "";
	public String tm = "";
	public int flag = 1;

}
