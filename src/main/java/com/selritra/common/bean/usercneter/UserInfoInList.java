/*
 * Base for BlackListUserInfo and CollectUserInfo, adding an integer suid and icon, name and
 * signature strings that default to empty; tm starts as null.
 */
package com.selritra.common.bean.usercneter;

import com.selritra.common.bean.json.BaseJson;

/***
 * 我的关注 我的粉丝等列表使用的UserInfo
 * 
 * 
 */
public class UserInfoInList extends BaseJson {
	private static final long serialVersionUID = 1L;
	public int suid = 0;
	public String tm;
	public String suicon = "";
	public String suname = "";
	public String signature = "";
}
