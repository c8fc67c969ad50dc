package com.selritra.common.bean.road;

/**
 * 举报关联信息
 */
public class RoadStateRelationJson extends RoadStateDiscuss {

	private static final long serialVersionUID = 1L;
	
	/**
	 * user_pic and tm hide the same-named fields of RoadStateDiscuss. A RoadStateDiscuss reference
	 * reads the parent's copies, not these.
	 */
	public int reportid = 0;
	public String user_pic;
	public String tm;
	public String fileurl;
}
