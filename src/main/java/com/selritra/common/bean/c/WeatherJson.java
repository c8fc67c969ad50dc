/*
 * Paged response wrapper holding a single WeatherBean in data.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BasePageJson;

public class WeatherJson extends BasePageJson {
	/**
	 * 查询天气服务返回的json实体类
	 */
	public WeatherBean data;
}
