/*
 * Response wrapper extending BasePageJson, listing RoadStateFocus entries under msg_ld.
 */
package com.selritra.common.bean.road;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * 路况重点关注
 */
public class RoadStateFocusJson extends BasePageJson {
	
	public List<RoadStateFocus> msg_ld;
}
