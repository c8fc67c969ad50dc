/*
 * Message holding rdt, a MsgInfo list, and cdt, a RideUserJson; it serializes through
 * BaseMsgInfo's toString.
 */
package com.selritra.common.bean;

import com.selritra.common.bean.json.RideUserJson;

import java.util.List;

public class ConnectMsgInfo extends BaseMsgInfo {

	private static final long serialVersionUID = 1L;
	
	public List<MsgInfo> rdt;             // BLOB '待查询的用户ID或消息队列'
	public RideUserJson cdt;             // BLOB '返回更新后的信息'
}
