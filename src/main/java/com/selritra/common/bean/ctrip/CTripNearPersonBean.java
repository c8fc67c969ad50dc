/*
 * Nearby fellow traveller with profile, trip endpoints and dates, and current coordinates; it
 * extends the paged response base.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BasePageJson;

/**
 * @ClassName: CTripNearPersonBean
 * @Description: 推荐同行
 */
public class CTripNearPersonBean extends BasePageJson {

	public int user_id;
	public String nick_name;
	public String user_pic;
	public String signature;
	public String tags;
	/**
	 * Dates are strings here, while the other trip beans use int dates.
	 */
	public String start_date;
	public String end_date;
	public String start_desc;
	public String dest_desc;
	public String start_loc;
	public String dest_loc;
	public double cur_lng;
	public double cur_lat;
}
