/*
 * Response wrapper extending BaseJson whose discuss_ld holds one RoadStateDiscuss, not a list.
 */
package com.selritra.common.bean.road;

import com.selritra.common.bean.json.BaseJson;

/**
 * 发帖子返回参数
 */
public class RoadStateDiscussJson extends BaseJson{

	public RoadStateDiscuss discuss_ld;
	
}
