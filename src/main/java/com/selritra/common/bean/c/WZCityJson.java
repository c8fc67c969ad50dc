/*
 * Response wrapper with an int tm, a province code and WZCity entries in msg_ld.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BaseJson;

import java.util.List;

public class WZCityJson extends BaseJson {
	/**
	 * 违章城市json实体类
	 */
	public int tm;
	public String province_code;
	public List<WZCity> msg_ld;

}
