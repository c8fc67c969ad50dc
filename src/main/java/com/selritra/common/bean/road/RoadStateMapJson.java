/*
 * Response wrapper extending BasePageJson, listing RoadStateMap points under msg_ld.
 */
package com.selritra.common.bean.road;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * 电子警察热点图
 */
public class RoadStateMapJson extends BasePageJson {
	
	public List<RoadStateMap> msg_ld;

}
