/*
 * Serializable report summary with id, type, text, location, counts, time, coordinates, distance,
 * author UserInfo and attached RoadStateFile list.
 */
package com.selritra.common.bean.road;

import com.selritra.common.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class RoadStateReplyBean implements Serializable {

	/**
	 * No field has an initializer, so ints stay 0 and references stay null until set.
	 */
	public int reportid;
	public int type;
	public String content;
	public String locate;
	public String typename;
	public int discuss_num;
	public int press_num;
	public String tm;
	public double lng;
	public double lat;
	public String juli;
	public int display_num;
	public UserInfo userinfo;
	public List<RoadStateFile> file_ld;
}
