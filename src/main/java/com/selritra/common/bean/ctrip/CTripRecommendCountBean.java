/*
 * Home-page counts with two ints: the number of groups and the number of members.
 */
package com.selritra.common.bean.ctrip;

import java.io.Serializable;

/**
 * @ClassName: CTripRecommendCountBean
 * @Description: 首页的车友或车队统计
 */
public class CTripRecommendCountBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int group_num = 0; // 车友群数量
	public int member_num = 0; // 车友数量
}
