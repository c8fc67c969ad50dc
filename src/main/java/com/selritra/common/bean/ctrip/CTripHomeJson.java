/*
 * Paged response whose data is a list of full group records.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class CTripHomeJson extends BasePageJson {

	public List<CTripGroupBean> data;
}
