/*
 * Offline message batch, with chat messages in rdt and system notifications in other.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.BaseMsgInfo;

import java.util.List;

public class OffLineMsgInfo extends BaseMsgInfo {
	/**
	 * 离线消息
	 */
	public List<ChatMsgInfo> rdt;
	public List<SystemNotify> other;

}
