/*
 * Response wrapper extending BasePageJson whose data holds a list of RoadStateDetails, the element
 * type LuKuangListDetailsJson also uses.
 */
package com.selritra.common.bean.lukuang;

import com.selritra.common.bean.json.BasePageJson;
import com.selritra.common.bean.road.RoadStateDetails;

import java.util.List;

public class LuKuangSearchListDetailsJson extends BasePageJson{

	public List<RoadStateDetails> data;
}
