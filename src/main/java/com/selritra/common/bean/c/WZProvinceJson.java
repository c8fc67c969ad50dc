/*
 * Response wrapper carrying WZProvince entries in msg_ld.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BaseJson;

import java.util.List;

public class WZProvinceJson extends BaseJson {
	/**
	 * 违章省Json实体类
	 */
	public List<WZProvince> msg_ld;
}
