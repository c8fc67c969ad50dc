/*
 * Message that adds only a long tm value, default 0, to BaseMsgInfo.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.BaseMsgInfo;

public class TMBean extends BaseMsgInfo {
	/**
	 * 实体类
	 */

	public long tm = 0;// 终止时间
}
