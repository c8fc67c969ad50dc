/*
 * Paged response whose data is a list of nearby fellow travellers.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * @ClassName: CTripNearPersonJson
 * @Description: 获取同行的数据信息
 */
public class CTripNearPersonJson extends BasePageJson {

	public List<CTripNearPersonBean> data;

}
