/*
 * Response wrapper extending BasePageJson, carrying one LKBaseRecommendedRoadBean in data.
 */
package com.selritra.common.bean.lukuang;

import com.selritra.common.bean.json.BasePageJson;

public class LKBaseRecommendedRoadJson extends BasePageJson{

	public LKBaseRecommendedRoadBean data;
}
