/*
 * Stores incoming server messages locally before they are shown. handlerMessage tests the object's
 * type: chat messages are written through DBChatInfo and the stored result is returned, chat
 * timestamp messages update stored chat times, and system notices are saved through
 * SystemNotifyLocalAdo. Every other path returns null.
 */
package com.selritra.soj.handler;

import android.content.Context;

import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.ConnectMsgInfo;
import com.selritra.common.bean.LoginRespInfo;
import com.selritra.common.bean.ParkRespInfo;
import com.selritra.common.bean.SendMsgInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.SystemNotify;
import com.selritra.common.bean.c.TMBean;
import com.selritra.common.bean.road.RoadStateBean;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.db.DBChatInfo;
import com.selritra.common.db.DBGroup2;
import com.selritra.common.util.UPreference;
import com.selritra.soj.localado.SystemNotifyLocalAdo;
import com.selritra.soj.task.UpdateGroupDetails;

public class ReceiveHandler{

	private DBGroup2 mDBGroup2;
	private Context context;

	public ReceiveHandler(Context context){
		this.context = context;
		mDBGroup2 = new DBGroup2(context);
	}
	
	
	/**
	 * @param obj
	 *            :Server Response Data object
	 * @activityName: activity name
	 */
	public Object handlerMessage(Object obj, String activityName) {
		if (obj instanceof ConnectMsgInfo) {
			return null;

		} else if (obj instanceof RoadStateBean) {// 路况数据
			if ("8002".equals(((RoadStateBean) obj).mt)) {

				UPreference
						.getInt(context, "yuwoxiangguan", 0);
			}
		}
		// Not chained to the if above, so a RoadStateBean still goes on through the type tests
		// below.
		if (obj instanceof TMBean) {// 聊天时间戳
			TMBean j = (TMBean) obj;
			if ("1014".equals(j.mt) || "3011".equals(j.mt)) {
				DBChatInfo dbChatInfo = new DBChatInfo(context);
				dbChatInfo.UpdateChatTM(
						j.tm, j.rid);
			}
		}

		if (obj instanceof ChatMsgInfo) {// 聊天
			ChatMsgInfo msgInfo = ((ChatMsgInfo) obj);
			if (msgInfo != null) {
				DBChatInfo db = new DBChatInfo(
						context);
				// msg must be non-null here; each <br> becomes a newline before storage, so a<br>b
				// is saved as two lines.
				if (msgInfo.msg.contains("<br>")) {
					msgInfo.msg = msgInfo.msg
							.replaceAll("<br>", "\n");
				}
				if (msgInfo.group_id > 0) {// 群聊消息
					// obj becomes what sendInsert returns, and that is what the caller gets back.
					obj = db.sendInsert(
							msgInfo, false, true, true);
					GroupInfo2 info = mDBGroup2
							.getGroupInfo(msgInfo.group_id);
					// A group not yet in DBGroup2 starts UpdateGroupDetails: type 2 for mt 6007,
					// type 1 for 3009, nothing for other codes.
					if (info == null) {
						if (msgInfo.mt
								.equals("6007")) { // 拼车群
							new UpdateGroupDetails(
									msgInfo.group_id, 2,
									context).start();
						} else if (msgInfo.mt
								.equals("3009")) {// 车主群
							new UpdateGroupDetails(
									msgInfo.group_id, 1,
									context).start();
						}
					}
				} else {// 个人聊天
					obj = db.sendInsert(
							msgInfo, false, false, true);
				}
			}
			return obj;
		} else if (obj instanceof SendMsgInfo) {
			SendMsgInfo msgInfo = ((SendMsgInfo) obj);
			if (!msgInfo.mt.equals("1013") && msgInfo.mt.equals("4005")) {
			}
			return null;
		} else if (obj instanceof LoginRespInfo) {

			return null;
		} else if (obj instanceof ParkRespInfo) {

		} else if (obj instanceof BaseMsgInfo) {
			BaseMsgInfo baseInfo = ((BaseMsgInfo) obj);
			if (baseInfo != null) {
				// Only system notices of mt 9001 are saved; other BaseMsgInfo codes just return
				// null.
				if ("9001".equals(baseInfo.mt)) {// 系统通知
					SystemNotify sysN = ((SystemNotify) baseInfo);
					SystemNotifyLocalAdo.add(context, sysN);
				}
			}
			return null;
		}
		return null;
	}

}
