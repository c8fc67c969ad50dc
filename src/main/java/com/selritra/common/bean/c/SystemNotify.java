/*
 * System message with a title, a long time value and full mct text.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.BaseMsgInfo;

public class SystemNotify extends BaseMsgInfo {
	/**
	 * 系统消息
	 */
	public String title;
	public long tm;
	public String mct;// 系统消息 完整的标题和内容
}
