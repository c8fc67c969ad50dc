/*
 * Extends the comment record RoadStateDiscuss with a report id and a file URL.
 */
package com.selritra.common.bean.road;

/**
 * 举报关联信息
 */
public class RoadStateRelationJson extends RoadStateDiscuss {

	private static final long serialVersionUID = 1L;
	
	public int reportid = 0;
	public String fileurl;
}
