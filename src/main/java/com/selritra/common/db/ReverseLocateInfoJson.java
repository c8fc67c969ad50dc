/*
 * Page of reverse-locate entries in msg_ld on top of base page fields.
 */
package com.selritra.common.db;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class ReverseLocateInfoJson extends BasePageJson
{
	public List<ReverseLocateInfo> msg_ld;
}
