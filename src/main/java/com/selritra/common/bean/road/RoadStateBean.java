package com.selritra.common.bean.road;

import com.selritra.common.bean.BaseMsgInfo;

/**
 * 路况报警推送消息
 */
public class RoadStateBean extends BaseMsgInfo {

	/**
	 * 举报ID
	 */
	public int msgid = 0;
	/**
	 * 消息标题
	 */
	public String title;
}
