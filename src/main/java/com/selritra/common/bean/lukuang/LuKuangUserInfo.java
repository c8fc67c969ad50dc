/*
 * Serializable user profile with an integer id, score type, score and friend flag, plus string
 * picture, nickname, signature, gender, tags, province and city; RoadStateLike reuses it
 * unchanged.
 */
package com.selritra.common.bean.lukuang;

import java.io.Serializable;

/**
 * 用户信息
 */
public class LuKuangUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int user_id = 0;
	public int score_type = 0;
	public int score = 0;
	public int is_friend = 0;
	public String user_pic = "";
	public String nick_name = "";
	public String signature = "";
	public String gender = "";
	public String tags = "";
	public String province = "";
	public String city = "";
}
