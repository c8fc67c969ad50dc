/*
 * Paged response whose data is a list of travel notes built from CTripTravelNoteBean.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * @ClassName: CTripTravelNoteJson
 * @Description: 同行游记数据
 */

public class CTripTravelNoteJson extends BasePageJson {

	public List<CTripTravelNoteBean> data;
}
