/*
 * Response for creating a group: the BaseJson fields, with the created group held in data.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BaseJson;

/**
 * @ClassName: CTripCreateGroupBean
 * @Description: 创建车队
 */
public class CTripCreateGroupBean extends BaseJson {

	private static final long serialVersionUID = 1L;

	public CTripGroupBean data;
}
