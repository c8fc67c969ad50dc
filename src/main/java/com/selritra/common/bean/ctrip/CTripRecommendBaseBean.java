package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.MapCoordInfo;

/**
 * @ClassName: CTripRecommendBaseBean
 */
public class CTripRecommendBaseBean extends MapCoordInfo {

	private static final long serialVersionUID = 1L;

	public double cur_lat = 0; // 用户位置纬度
	public double cur_lng = 0; // 用户位置经度
	public String tags = ""; // tag标签
	public String start_loc = ""; // 出发地
	public String dest_loc = ""; // 目的地
	/**
	 * Dates are ints. Subclass toString methods skip values of 0 or less.
	 */
	public int start_date = 0; // 行程出发日期
	public int end_date = 0; // 行程结束时间
	public String start_desc = ""; // 起点描述
	public String dest_desc = ""; // 终点描述

}
