/*
 * Response whose data holds one trip record as a CTripRecordBean.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BaseJson;

/**
 * @ClassName: CTripRecordJson
 */
public class CTripRecordJson extends BaseJson {

	private static final long serialVersionUID = 1L;

	public CTripRecordBean data;
}
