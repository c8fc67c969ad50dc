/*
 * Response wrapper extending BasePageJson with three separate lists: RoadStateDetails in data and
 * report_ld, and LuKuangNearBean locations in near.
 */
package com.selritra.common.bean.lukuang;

import com.selritra.common.bean.json.BasePageJson;
import com.selritra.common.bean.road.RoadStateDetails;

import java.util.List;

public class LuKuangListDetailsJson extends BasePageJson {
	
	public List<RoadStateDetails> data;
	
	public List<LuKuangNearBean> near;
	public List<RoadStateDetails> report_ld;
}
