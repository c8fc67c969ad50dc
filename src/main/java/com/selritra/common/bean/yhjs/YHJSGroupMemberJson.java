/*
 * Extends BasePageJson with a msg_ld list of GroupMemberInfo entries.
 */
package com.selritra.common.bean.yhjs;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class YHJSGroupMemberJson extends BasePageJson {
	public List<GroupMemberInfo> msg_ld;
}
