/*
 * Response wrapper holding a single FindHistoryBean record in data.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BaseJson;

public class FindCarJson extends BaseJson {
	/**
	 * 发现车实体类的json 的实体类
	 */

	public FindHistoryBean data;

}
