/*
 * Paged response whose data is a list of recommended groups built from
 * CTripRecommendMotorcadeBean.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * @ClassName: CTripRecommendMotorcadeJson
 * @Description: 返回车友车队data数据
 */
public class CTripRecommendMotorcadeJson extends BasePageJson {

	private static final long serialVersionUID = 1L;

	public List<CTripRecommendMotorcadeBean> data;
}
