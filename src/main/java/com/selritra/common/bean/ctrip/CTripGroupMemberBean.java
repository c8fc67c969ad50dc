package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.MapCoordInfo;

/**
 * @ClassName: CTripGroupMemberBean
 * @Description: 车友群成员
 */
public class CTripGroupMemberBean extends MapCoordInfo {

	private static final long serialVersionUID = 1L;

	public int member_id = 0; // 成员id
	public int user_id = 0; // 本身id
	public String signature = ""; // 个性签名
	public String nick_name = ""; // 昵称
	public String user_pic = ""; // 用户头像
	public String tags = ""; // 用户兴趣内容
	public double cur_lng = 0; // 坐标经度
	public double cur_lat = 0; // 坐标纬度
	/**
	 * dest_desc has no initializer, so it stays null rather than empty when unset.
	 */
	public String dest_desc;
}
