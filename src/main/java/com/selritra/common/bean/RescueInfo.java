/*
 * Extends RescueBaseInfo with create_date, lng, lat, locate, juli, media_id, content, msg_img and
 * status counters; strings start empty and numbers start at zero.
 */
package com.selritra.common.bean;

public class RescueInfo extends RescueBaseInfo {
	public String create_date = "";
	public int isnow = 0;
	
	public double lng = 0.0;
	public double lat = 0.0;
	public String locate = "";
	public int juli = 0;   //有负数
	public String media_id = "";	
	public String content = "";
	public String msg_img = "";
	public int is_score = 0;
	public int is_valide = 0;
	public int size = 0;
}
