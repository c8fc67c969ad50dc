/*
 * Holds a single RoadStateDetails under report_ld, the name RoadStateDetailsJson uses for a list.
 */
package com.selritra.common.bean.road;

import com.selritra.common.bean.json.BasePageJson;

/**
 * 单个路况详情
 */
public class RoadStateDetailsSingleJson extends BasePageJson {

	public RoadStateDetails report_ld;
}
