/*
 * Response for fetching one group, held in data as a CTripGroupBean.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BaseJson;

/**
 * @ClassName: CTripGroupJson
 * @Description: 获取车友群的数据信息
 */
public class CTripGroupJson extends BaseJson {

	private static final long serialVersionUID = 1L;

	public CTripGroupBean data;
}
