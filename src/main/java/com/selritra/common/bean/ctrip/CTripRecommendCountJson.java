/*
 * Response whose data holds the home-page group and member counts as a CTripRecommendCountBean.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BaseJson;

/**
 * @ClassName: CTripRecommendCountJson
 * @Description: 统计数据
 */
public class CTripRecommendCountJson extends BaseJson {

	private static final long serialVersionUID = 1L;

	public CTripRecommendCountBean data;
}
