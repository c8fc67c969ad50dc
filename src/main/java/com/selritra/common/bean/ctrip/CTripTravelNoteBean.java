/*
 * One travel note entry with its author, group, time text, content, view and interaction counts,
 * coordinates, a locate text and attached media.
 */
package com.selritra.common.bean.ctrip;

import com.selritra.common.bean.ridershelp.RidersHelpMediaFile;
import com.selritra.common.bean.road.RoadStateLike;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: CTripTravelNoteBean
 * @Description: 游记详情列表数据
 */

public class CTripTravelNoteBean implements Serializable {

	public int noteid;
	public int user_id;
	public int group_id;
	public String user_pic;
	public String nick_name;
	public String tm;
	public String content;
	public int display_num;
	public int press_num;
	/**
	 * press_num sits next to press_ld, a list of RoadStateLike entries, and discuss_num counts the
	 * comments.
	 */
	public List<RoadStateLike> press_ld;
	public int discuss_num;
	public double lat;
	public double lng;
	public List<RidersHelpMediaFile> file_ld;
	public String locate;

}
