/*
 * Response wrapper extending BasePageJson whose list of RoadStateDetails sits in report_ld, not
 * data.
 */
package com.selritra.common.bean.road;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * 路况详情
 */
public class RoadStateDetailsJson extends BasePageJson {
	
	public List<RoadStateDetails> report_ld;

}
