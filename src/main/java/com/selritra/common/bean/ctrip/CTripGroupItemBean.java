package com.selritra.common.bean.ctrip;

import java.io.Serializable;

/**
 * @ClassName: CTripGroupItemBean
 * @Description: 车友群
 */
public class CTripGroupItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int group_id = 0; // 车队id
	public String group_name = ""; // 车队名称
	/**
	 * Defaults to icon id 1 rather than 0, matching CTripRecommendMotorcadeBean.
	 */
	public int group_img = 1; // 车队图标id
	public String group_pic = ""; // 车队自定义图标链接地址
	public String group_desc = ""; // 车友群简介

	public int user_id = 0; // 车主用户id
	public String nick_name = ""; // 昵称
	public String user_pic = ""; // 用户头像

	public String tags = ""; // 用户兴趣内容

	public String start_desc = ""; // 起点描述
	public String dest_desc = ""; // 终点描述
	public String start_loc = ""; // 起点地址
	public String dest_loc = ""; // 终点地址
	/**
	 * Dates are ints here but Strings in CTripNearPersonBean, so values cannot be copied across
	 * directly.
	 */
	public int start_date = 0;
	public int end_date = 0;

	public int member_num = 0; // 车友群人数
	public int bjoin = 0; // 加入状态

	public double cur_lng = 0; // 坐标经度
	public double cur_lat = 0; // 坐标纬度

	public String flag = ""; // 距离拼接
	public int is_member = 0; // 是否是成员
	public int is_official = 0; // 是否是官方车队
	public int is_join = 0; // 是否是加入
}
