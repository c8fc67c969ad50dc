/*
 * Response wrapper extending BasePageJson whose discuss_ld lists RoadStateRelationJson entries,
 * each a comment with report id and file URL.
 */
package com.selritra.common.bean.road;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class RoadStateRelations extends BasePageJson {

	private static final long serialVersionUID = 1L;
	public List<RoadStateRelationJson> discuss_ld;

}
