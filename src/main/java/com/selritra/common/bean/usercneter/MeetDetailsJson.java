/*
 * Extends BasePageJson with a msg_ld list of BaseMeet records.
 */
package com.selritra.common.bean.usercneter;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class MeetDetailsJson extends BasePageJson{
	public List<BaseMeet> msg_ld;
}
