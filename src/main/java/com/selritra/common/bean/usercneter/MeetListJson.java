/*
 * Extends BasePageJson with a msg_ld list of MeetInfo records.
 */
package com.selritra.common.bean.usercneter;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class MeetListJson extends BasePageJson{
	public List<MeetInfo> msg_ld;
}
