package com.selritra.common.bean;

/**
 * Coordinates are held as strings. All of them start empty, and park_num starts at 0.
 */
public class ParkInfo {
	public String lat;//  纬度' ,
	public String lng;// 经度',
	public String loc; // VARCHAR(100) '地名', 
	public int park_num;// Int '停车场分享的记录数'

	public ParkInfo() {
		lat = "";
		lng = "";
		loc = "";
		park_num = 0;
	}
}
