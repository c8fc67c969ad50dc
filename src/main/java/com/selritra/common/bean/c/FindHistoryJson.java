/*
 * Response wrapper holding a list of FindHistoryBean records in data.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BaseJson;

import java.util.List;

public class FindHistoryJson extends BaseJson {
	/**
	 * 轨迹记录列表的实体类，元素为 FindHistoryBean
	 */

	public List<FindHistoryBean> data;

}
