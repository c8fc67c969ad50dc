/*
 * Fellow traveller entry combining group details, user profile, trip endpoints and dates, member
 * count, join state and current coordinates.
 */
package com.selritra.common.bean.ctrip;

import java.io.Serializable;

/**
 * @ClassName: CTripUserBean
 * @Description: 同行人员
 */
public class CTripUserBean implements Serializable {

	public int group_id;
	public String group_name;
	/**
	 * group_img is a String here, while the other group beans hold it as an int.
	 */
	public String group_img;
	public String group_pic;
	public String group_desc;

	public int user_id;
	public String nick_name;
	public String user_pic;
	public String tags;

	public String start_desc;
	public String dest_desc;
	public String start_loc;
	public String dest_loc;
	public int start_date = 0;
	public int end_date = 0;
	public int member_num;
	public int bjoin;
	public double cur_lng;
	public double cur_lat;

}
