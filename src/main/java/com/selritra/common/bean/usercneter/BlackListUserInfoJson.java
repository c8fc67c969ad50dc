/*
 * Extends BasePageJson with a msg_ld list of BlackListUserInfo entries.
 */
package com.selritra.common.bean.usercneter;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class BlackListUserInfoJson extends BasePageJson{
	public List<BlackListUserInfo> msg_ld;
}
