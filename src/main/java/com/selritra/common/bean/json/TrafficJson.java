/*
 * Paged response listing traffic entries in msg_ld, with a line id alongside.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.TrafficInfo;

import java.util.List;

public class TrafficJson extends BasePageJson {

	public List<TrafficInfo> msg_ld;

	public int lineid = 0;
}
