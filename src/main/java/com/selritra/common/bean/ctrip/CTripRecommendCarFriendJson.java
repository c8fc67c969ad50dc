/*
 * Paged response whose data is a list of recommended fellow travellers built from
 * CTripRecommendCarFriendBean.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * @ClassName: CTripRecommendCarFriendJson
 * @Description: 同行车友
 */
public class CTripRecommendCarFriendJson extends BasePageJson {

	private static final long serialVersionUID = 1L;

	public List<CTripRecommendCarFriendBean> data;
}
