/*
 * Paged response whose data is a list of RoadStateDiscuss comments for a travel note's details.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.json.BasePageJson;
import com.selritra.common.bean.road.RoadStateDiscuss;

import java.util.List;

/**
 * @ClassName: CTripNoteDetailsDiscussJson
 * @Description: 游记详情评论
 */
public class CTripNoteDetailsDiscussJson extends BasePageJson {

	public List<RoadStateDiscuss> data;

}
