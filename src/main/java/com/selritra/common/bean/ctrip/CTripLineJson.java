/*
 * Response for fetching a trip route, held in data as a CTripLineBean.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BaseJson;

/**
 * @ClassName: CTripLineJson
 * @Description: 获取同行的数据信息
 */
public class CTripLineJson extends BaseJson {

	private static final long serialVersionUID = 1L;

	public CTripLineBean data;
}
