/*
 * Serializable road location split into province, city, district and street, plus an integer road
 * type.
 */
package com.selritra.common.bean.lukuang;

import java.io.Serializable;

public class LKRecommendedRoadBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String province = "";
	public String city = "";
	public String street = "";
	/**
	 * Starts at 1 rather than 0 unless overwritten.
	 */
	public int road_type = 1;
	public String district = "";
}
