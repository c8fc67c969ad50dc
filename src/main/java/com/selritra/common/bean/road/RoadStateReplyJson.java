/*
 * Response wrapper extending BasePageJson, with a list of RoadStateDetails, not
 * RoadStateReplyBean, as data.
 */
package com.selritra.common.bean.road;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

/**
 * 发帖子返回参数
 */
public class RoadStateReplyJson extends BasePageJson{

	public List<RoadStateDetails> data;
	

}
