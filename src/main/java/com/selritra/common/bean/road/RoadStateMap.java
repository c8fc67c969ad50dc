package com.selritra.common.bean.road;

import com.selritra.common.bean.MapCoordInfo;

/**
 * 电子警察热点图
 */
public class RoadStateMap extends MapCoordInfo {

	/**
	 * 电子警察地址 string
	 */
	public String locate = "";

	/**
	 * shigu int 0，1，否，是
	 * // 常发生事故
	 * yongdu 0，1，否，是 // 拥堵严重
	 * zhiqin 0，1，否，是 // 轻视车辆
	 * jianwen 0，1，否，是 // 建筑物占道
	 */
	public int shigu = 0;
	/**
	 * Uses the same flag names as RoadStateFocus and LuKuangNearBean, with the same 0/1 meaning.
	 */
	public int yongdu = 0;
	public int zhiqin = 0;
	public int jianwen = 0;

	private static final long serialVersionUID = 1L;
}
