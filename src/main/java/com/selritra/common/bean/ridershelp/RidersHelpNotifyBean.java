package com.selritra.common.bean.ridershelp;

import com.selritra.common.bean.BaseMsgInfo;

/**
 * 帮助名单通知消息里面的内容
 */
public class RidersHelpNotifyBean extends BaseMsgInfo{

	/**
	 * 话题ID int
	 */
	public int msgid = 0;
}
