/*
 * Extends BasePageJson with a msg_ld list of PointChange records.
 */
package com.selritra.common.bean.usercneter;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class PointChangeJson extends BasePageJson{
	public List<PointChange> msg_ld;
}
