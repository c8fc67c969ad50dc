/*
 * Extends BasePageJson with a msg_ld list of GroupInfo2 records.
 */
package com.selritra.common.bean.yhjs;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class GroupJson2 extends BasePageJson {
	public List<GroupInfo2> msg_ld;
}
