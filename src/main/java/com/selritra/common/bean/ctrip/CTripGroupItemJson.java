/*
 * Paged response whose data is a list of group list items.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * @ClassName: CTripGroupItemJson
 * @Description: 获取车友群的数据信息
 */
public class CTripGroupItemJson extends BasePageJson {

	public List<CTripGroupItemBean> data;
}
