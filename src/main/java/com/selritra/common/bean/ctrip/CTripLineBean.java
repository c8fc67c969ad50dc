/*
 * Trip route record holding start and destination coordinates, each with province, city, district,
 * street and street-number parts. It also carries the shared-trip id, int start and end times,
 * endpoint descriptions and a nested group.
 */
package com.selritra.common.bean.ctrip;

import java.io.Serializable;

/**
 * @ClassName: CTripLineBean
 * @Description: 最佳路线
 */
public class CTripLineBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public double start_lat = 0; // 出发点纬度
	public double start_lng = 0; // 出发点经度
	public String start_province = "";
	public String start_city = "";
	public String start_district = "";
	public String start_street = "";
	public String start_street_number = "";
	public double dest_lat = 0; // 目的地纬度
	public double dest_lng = 0; // 目的地经度
	public String dest_province = "";
	public String dest_city = "";
	public String dest_district = "";
	public String dest_street = "";
	public String dest_street_number = "";
	public int is_join = 0;
	public int ctrip_id = 0; // 同行id
	public int start_date = 0; // 行程出发时间
	public int end_date = 0; // 行程结束时间
	/**
	 * Unlike the address parts, which start as empty strings, start_desc and dest_desc have no
	 * initializer and stay null until set.
	 */
	public String start_desc;
	public String dest_desc;

	/**
	 * Nests a full CTripGroupBean, so a route also brings its group's members and coordinates;
	 * null by default.
	 */
	public CTripGroupBean group_data;
}
