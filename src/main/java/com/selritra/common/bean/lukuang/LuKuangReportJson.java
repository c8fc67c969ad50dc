/*
 * Response wrapper extending BaseJson, carrying one LuKuangReportBean, a report id and count, as
 * data.
 */
package com.selritra.common.bean.lukuang;

import com.selritra.common.bean.json.BaseJson;

public class LuKuangReportJson extends BaseJson {

	public LuKuangReportBean data;
}
