/*
 * Route record: start and destination place names with lng/lat strings, plus a line id.
 */
package com.selritra.common.bean;

public class LocateInfo {
	public String start_locate;
	public String start_lng;
	public String start_lat;
	public String dest_locate;
	public String dest_lng;
	public String dest_lat;
	public int lineid;

	public LocateInfo() {
		start_locate = "";
		start_lng = "";
		start_lat = "";
		dest_locate = "";
		dest_lng = "";
		dest_lat = "";
		lineid = 0;
	}
}
