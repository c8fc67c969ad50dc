package com.selritra.common.bean.yhjs;

import com.selritra.common.bean.BaseMsgInfo;

/***
 * 群加入 退出 提醒
 * 
 */
public class GroupNotifyInfo extends BaseMsgInfo {
	public int group_id = 0;
	/***
	 * 0普通提醒 1普通提醒，透明气泡 2加入操作，需要客户端提供一个加入功能；异步实现 3退出操作 异步实现
	 * 
	 * 4处理完毕移除群消息 异步处理
	 */
	public int type = 0;
	public String suname = "";
	public String suicon = "";
}
