/*
 * Common header for socket-style messages: type, sender, numbering and reply fields on top of
 * BaseJson. Subclasses override toString to choose their own fields, and toJsonString returns
 * whatever toString produces.
 */
package com.selritra.common.bean;

import android.text.TextUtils;

import com.selritra.common.bean.json.BaseJson;

import java.io.Serializable;

public class BaseMsgInfo extends BaseJson implements Serializable  // 基于骑行
{
	private static final long serialVersionUID = 1L;
	public String mt;//  消息类型
	public int suid;
	public String mn;// Binary '消息编号',
	public String pn;// Binary '包编号',
	public int dataid;//  骑行的轨迹点编号' ',
	public int rid = 0;// '回复编号',
	public int carry_event_id;// '顺路编号',
	public int sendtime;// '消息发送时间',
	public BaseMsgInfo()
	{
		mt = "";
		suid = 0;
		mn = "";
		pn = "";
		dataid = 0;		
		rid = 0;
		carry_event_id = 0;
		sendtime = 0;
	}

	/**
	 * Builds single-quoted JSON-like text; numbers below 1 and empty strings are left out. For mt
	 * 5, suid 0, rid 3 the output is {'mt':5,'rid':3,'sendtime':N}. carry_event_id is never
	 * written.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("{");
		b.append("'mt':" + mt);
		if (suid >= 1)
			b.append(",'suid':" + suid);		
		if (dataid >= 1)
			b.append(",'dataid':" + dataid);		
		if (rid >= 1)
			b.append(",'rid':" + rid);
		if (!TextUtils.isEmpty(mn))
			b.append(",'mn':'" + mn + "'");
		if (!TextUtils.isEmpty(pn))
			b.append(",'pn':'" + pn + "'");
		if (!TextUtils.isEmpty(msg))
			b.append(",'msg':'" + SendMsgInfo.jsonEscape(msg) + "'");
		// sendtime is taken from the clock in seconds at the moment of the call, not from the
		// sendtime field.
		b.append(",'sendtime':" + System.currentTimeMillis()/1000);
		b.append("}");
		return b.toString();
	}
	/**
	 * Dispatches to the runtime toString, so a subclass override changes this output too.
	 */
	public String toJsonString() {
		return toString();
	}
}
