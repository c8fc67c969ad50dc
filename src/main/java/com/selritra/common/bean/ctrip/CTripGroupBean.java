/*
 * Group record that adds to the recommended-group fields. It carries join state, official flag,
 * member count and limit, member coordinates, and trip start and end coordinates. toJsonString
 * writes part of it as single-quoted key/value text.
 */
package com.selritra.common.bean.ctrip;

import android.text.TextUtils;

import java.util.List;

/**
 * @ClassName: CTripGroupBean
 * @Description: 车友群
 */
public class CTripGroupBean extends CTripRecommendMotorcadeBean {

	private static final long serialVersionUID = 1L;
	public int bjoin = 0; // 加入状态
	public int is_official = 0; // 是否是官方车队
	public int member_num = 0; // 成员数量
	public int limit_num = 0; // 人员上限
	public List<CTripGroupMemberBean> member_ld = null;// 成员坐标列表
	public int is_member = 0; // 是否是成员
	public double start_lat = 0; // 行程起点纬度
	public double start_lng = 0; // 行程起点经度
	public double dest_lat = 0; // 行程终点纬度
	public double dest_lng = 0; // 行程终点经度

	@Override
	public String toJsonString() {
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append("{");
		// TextUtils.isEmpty is true for null or empty, so an empty name makes the output start
		// {'cur_lat':.
		if (!TextUtils.isEmpty(group_name)) {
			sbBuffer.append("'group_name':'" + group_name + "',");
		}
		sbBuffer.append("'cur_lat':" + cur_lat + ",");
		sbBuffer.append("'cur_lng':" + cur_lng + ",");
		sbBuffer.append("'bjoin':" + bjoin + ",");
		sbBuffer.append("'user_id':" + user_id + ",");
		sbBuffer.append("'start_lat':" + start_lat + ",");
		sbBuffer.append("'start_lng':" + start_lng + ",");
		sbBuffer.append("'dest_lat':" + dest_lat + ",");
		sbBuffer.append("'dest_lng':" + dest_lng + ",");
		sbBuffer.append("'member_num':" + member_num + ",");
		// is_member is written under the key ismember, without the underscore.
		sbBuffer.append("'ismember':" + is_member + ",");
		sbBuffer.append("'group_id':" + group_id + ",");
		sbBuffer.append("'group_img':" + group_img);
		sbBuffer.append("}");
		return sbBuffer.toString();
	}

}
