/*
 * Response wrapper extending BaseJson, carrying one RoadStateComplexBean as data.
 */
package com.selritra.common.bean.road;

import com.selritra.common.bean.json.BaseJson;

public class RoadStateComplexJson extends BaseJson{

	private static final long serialVersionUID = 1L;
	
	public RoadStateComplexBean data;
}
