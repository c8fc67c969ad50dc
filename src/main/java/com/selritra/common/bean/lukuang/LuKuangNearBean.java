package com.selritra.common.bean.lukuang;

import java.io.Serializable;

public class LuKuangNearBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * locate, string 位置信息
	 */
	public String locate = "";
	/**
	 * province, string 省
	 */
	public String province = "";
	/**
	 * city, string 市
	 */
	public String city = "";
	/**
	 * district, string 区
	 */
	public String district = "";
	/**
	 * street, string 街道位置
	 */
	public String street = "";
	/**
	 * These four names also appear in RoadStateMap and RoadStateFocus, where they are documented
	 * as 0/1 no/yes flags. They stay 0 until set.
	 */
	public int shigu = 0;
	public int yongdu = 0;
	public int zhiqin = 0;
	public int jianwen = 0;
}
