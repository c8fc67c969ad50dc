/*
 * Paged response wrapper holding LeiDataBean entries in data, not msg_ld.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class LeiDataJson extends BasePageJson {

	/**
	 * 雷达数据json
	 */
	public List<LeiDataBean> data;
}
