package com.selritra.common.bean.road;

import java.io.Serializable;

/**
 * 路况重点关注
 */
public class RoadStateFocus implements Serializable {

	/**
	 * Only favid has an initializer; the location strings start null and the four flags start at
	 * 0.
	 */
	public int favid = 0; // "favid":0,//int 重点关注ID
	public String province;//string 省
	public String city;//城市
	public String district;//string 区域
	public String street;//街道
	public String locate;//位置信息
	public int shigu;//常发生事故0-1否、是
	public int yongdu;//拥堵严重0-1否、是
	public int zhiqin;//轻视车辆0-1否、是
	public int jianwen;//建筑物占道 0-1否、是

	private static final long serialVersionUID = 1L;

}
