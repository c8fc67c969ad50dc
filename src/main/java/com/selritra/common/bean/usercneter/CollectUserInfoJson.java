/*
 * Extends BasePageJson with a msg_ld list of CollectUserInfo entries, and declares its own
 * serialVersionUID.
 */
package com.selritra.common.bean.usercneter;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class CollectUserInfoJson extends BasePageJson{
	private static final long serialVersionUID = 1L;
	public List<CollectUserInfo> msg_ld;
}
