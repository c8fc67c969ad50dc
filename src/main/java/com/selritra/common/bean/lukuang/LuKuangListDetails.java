package com.selritra.common.bean.lukuang;

import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.UserInfo;
import com.selritra.common.bean.road.RoadStateDiscuss;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.common.bean.road.RoadStateLike;

import java.util.List;

/**
 * Repeats the RoadStateDetails fields up to is_flower but does not extend it, and lacks province,
 * district, street and message_ld. A field added to one class does not appear in the other.
 */
public class LuKuangListDetails extends MapCoordInfo {

	private static final long serialVersionUID = 1L;

	public int code = 0;
	public String msg = "";
	public String msg_err = "";
	public UserInfo userinfo;
	public int reportid = 0;  //举报ID
	public String tm = "";  //发布时间
	public int direction = 1;  //行驶方向
	public int share_num = 0;  //转发数
	public int press_num = 0;  //点赞数
	public int discuss_num = 0;  //评论数
	public int is_press = 0;  //是否点赞 0:未点赞 1：已点赞
	public int type = 1;//举报类型
	public String content = "";  //举报描述
	public String locate = "";  //位置信息
	public String typename = "";  //举报类型名称
	public String juli = "";  //距离
	public int yy = 0;  //年
	public int mm = 0;  //月
	public int dd = 0;  //日
	public int flag = 1; //  1置顶 0 不置顶
	public String city = "";  //城市

	public int flower_num = 0;  //鲜花数量
	public int group_id = 0;  //组ID
	public int ismember = 0;  //是否成员 0不是成员 1成员
	public int member_num = 0;  //组成员数
	public int is_flower = 0;  //是否献花 0未献花 1已献花
	
	public List<RoadStateFile> file_ld;
	public List<RoadStateLike> press_ld;
	public List<RoadStateLike> flower_ld;
	public List<RoadStateDiscuss> discuss_ld;
}
