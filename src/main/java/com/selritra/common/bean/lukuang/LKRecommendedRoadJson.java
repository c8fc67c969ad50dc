/*
 * Response wrapper extending BaseJson whose data holds a list of LKBaseRecommendedRoadBean
 * payloads.
 */
package com.selritra.common.bean.lukuang;

import com.selritra.common.bean.json.BaseJson;

import java.util.List;

public class LKRecommendedRoadJson extends BaseJson {

	public List<LKBaseRecommendedRoadBean> data;
}
