package com.selritra.common.bean.road;

import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.UserInfo;
import com.selritra.common.bean.c.ChatMsgInfo;

import java.util.List;

/**
 * 路况详情通用
 */
public class RoadStateDetails extends MapCoordInfo {

	/**
	 * Base of LuKuangGuangBoDetailsBean. It matches LuKuangListDetails field for field up to
	 * is_flower, then adds location parts and message_ld.
	 */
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
	/**
	 * The date parts are kept apart from tm and are 0 until set.
	 */
	public int yy = 0;  //年
	public int mm = 0;  //月
	public int dd = 0;  //日
	/**
	 * Defaults to 1, so a record whose flag is never set counts as pinned.
	 */
	public int flag = 1; //  1置顶 0 不置顶
	public String city = "";  //城市

	public int flower_num = 0;  //鲜花数量
	public int group_id = 0;  //组ID
	public int ismember = 0;  //是否成员 0不是成员 1成员
	public int member_num = 0;  //组成员数
	public int is_flower = 0;  //是否献花 0未献花 1已献花
	public String province = "";
	public String district = "";
	public String street = "";

	public List<RoadStateFile> file_ld;//array 附件列表，包括图片，短视频，语音
	public List<RoadStateLike> press_ld;  //array 点赞列表，从高到低排序 ，包括火焰，鲜花，火球
	public List<RoadStateLike> flower_ld;//array 鲜花列表，从高到低排序
	public List<RoadStateDiscuss> discuss_ld;  //array 评论列表，包括语音，文字
	public List<ChatMsgInfo> message_ld; //array 留言列表
}
