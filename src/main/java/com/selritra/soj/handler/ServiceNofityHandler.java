/*
 * Turns messages pushed over the long-lived connection into status-bar notifications, choosing the
 * screen each one opens by the message type code mt. handlerNotify is the entry point. Chat
 * messages go through chatHandle, which reads the newest stored message and hands it to
 * sendChatNotification. Other BaseMsgInfo types may first change local state (logout, the local
 * convoy record, stored system notices) and then call one send* helper. The helpers build an
 * Intent and pass it to sendNotification, which posts it through NotificationManager under an id
 * taken from the message.
 */
package com.selritra.soj.handler;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.SystemNotify;
import com.selritra.common.bean.ctrip.CTripGroupInfo;
import com.selritra.common.bean.ridershelp.RidersHelpNotifyBean;
import com.selritra.common.bean.road.RoadStateBean;
import com.selritra.common.db.DBChatInfo;
import com.selritra.common.db.DBGroup2;
import com.selritra.common.db.DBUser;
import com.selritra.soj.R;
import com.selritra.soj.activites.bannitongxing.CTripNotifyActivity;
import com.selritra.soj.activites.home.LoginActivity;
import com.selritra.soj.activites.lukuang.NaHanDetailsActivity;
import com.selritra.soj.activites.notifycenter.SystemNotifyActivity;
import com.selritra.soj.activites.ridershelp.DetailsPagerActivity;
import com.selritra.soj.activites.roadstate.RoadStateRelationActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.chat.CTripChatActivity;
import com.selritra.soj.chat.CheZhuQunChatActivity;
import com.selritra.soj.chat.SameCarChatActivity;
import com.selritra.soj.chat.SecretChatActivity;
import com.selritra.soj.chat.UserSingleChatActivity;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.localado.SystemNotifyLocalAdo;
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.utils.VibratorUtil;
import com.selritra.soj.utils.ZXHLog;

/**
 * 按消息类型对长连接服务器推送的消息做通知栏分类处理
 */
public class ServiceNofityHandler {
	private Context context;
	/**
	 * Read only by sendChatNotification, to look up a group's group_type for "3009" messages.
	 */
	private DBGroup2 dbGroup2;

	public ServiceNofityHandler(Context context) {
		this.context = context;
		dbGroup2 = new DBGroup2(context);
	}

	/**
	 * 接收的通知处理
	 */
	public void handlerNotify(Object reply,String activityName) {
		ZXHLog.v("taskManager", "ServiceNofityHandler ==========》 handlerNotify（");
		if (reply instanceof ChatMsgInfo) {
			ChatMsgInfo json = (ChatMsgInfo) reply;
			if ("1013".equals(json.mt)) {// 个人单聊信息
				// No notification is raised when the sender is the user whose private chat is
				// currently open.
				int uid = UserBean.GetChatingUser(context);
				if(uid!=json.suid){
					chatHandle(json);
				}
				// Private chats stop here. The group chat types below do not return, so if the
				// object is also a BaseMsgInfo it reaches the checks below, none of which match
				// 6007, 3009 or 8007.
				return;
			}else if("6007".equals(json.mt)||"3009".equals(json.mt)||"8007".equals(json.mt)){
				// 3009 群聊;  6007 车队聊天 ;8007 纳货聊天
				if(UserBean.chatingGroup != json.group_id){
					chatHandle(json);
				}
			}
		}

		if (reply instanceof BaseMsgInfo) {
			BaseMsgInfo json = (BaseMsgInfo) reply;
			if ("1003".equals(json.mt)) {// 顶号
				// Order of steps: mark the user offline, stop the push connection, clear the
				// stored token, close every activity, and only then post the notice that opens
				// LoginActivity.
				new UserAdo(context).OffLine();
				CIMPushManager.destory(context);
				new DBUser(context).updateUserInfo("token", "", UserBean.uid);
				ActivityManager.getActivityManager().finishAllActivity();
				sendOtherLoginNotify(context
						.getString(R.string.tips_otherlogin));
			} else if ("8001".equals(json.mt)) {
				// A message with this type code is cast directly to RoadStateBean, so the parser
				// must have built that subclass.
				RoadStateBean jsonBean = (RoadStateBean) json;
				sendRoadStateNotify(jsonBean.title, jsonBean.msg,
						jsonBean.msgid);
			} else if ("8002".equals(json.mt)) {
				RoadStateBean jsonBean = (RoadStateBean) json;
				sendYuWoXiangGuanNotify(jsonBean.msg, jsonBean.msgid);
			} else if ("9001".equals(json.mt)) {
				SystemNotify sysN = (SystemNotify) json;
				// The notice is stored first so that SystemNotifyActivity can list it. The fixed
				// id 9001 means each new system notice replaces the previous one in the status
				// bar.
				SystemNotifyLocalAdo.add(context, sysN);
				sendSystemNotify(sysN.title,9001);
			} else if ("6002".equals(json.mt)) {// 有人申请加入巡航车队
				 CTripGroupInfo info = (CTripGroupInfo) json;
				// A CTripNotifyTask carrying the applicant's id is queued before the notification
				// is posted.
				AsynApplication.TaskManager
				.getInstance()
				.addTask(
						new CTripNotifyActivity.CTripNotifyTask(
								0,"ServiceNofityHandler",
								info.suid,context));
				sendCTripJoinMotorcadeNotify(info.msg, info.suid,info.group_id);
			} else if ("60021".equals(json.mt)) {// 通知请求加入车队的用户结果
				CTripGroupInfo info = (CTripGroupInfo) json;
				// A msg of "0" means the request was accepted. The group id and name are written
				// into the local convoy record, and the notification opens the convoy chat.
				// Otherwise the notification carries no target screen. In both cases msg_err is
				// the text shown.
				if ("0".equals(info.msg)) {// 通过
					// 加入群聊
					CTripLocalRecord cTripLocalRecord = ConfigAdo.getCTripRecord(context);
					cTripLocalRecord.group_data.group_id = info.group_id;
					cTripLocalRecord.group_data.group_name = info.group_name;
					ConfigAdo.saveCTripRecord(context, cTripLocalRecord.toString());
					sendCTripMotorcadeChatNotify(info.group_name,
							info.group_id, info.msg_err, true);
				} else {
					sendCTripMotorcadeChatNotify(info.group_name,
							info.group_id, info.msg_err, false);
				}
			} else if ("6003".equals(json.mt) || "6005".equals(json.mt)) {// 被提出车队
				// Both codes clear the stored group_data, so the local record no longer points to
				// any convoy.
				CTripGroupInfo info = (CTripGroupInfo) json;
				CTripLocalRecord cTripLocalRecord=ConfigAdo.getCTripRecord(context);
				cTripLocalRecord.group_data = null;
				ConfigAdo.saveCTripRecord(context, cTripLocalRecord.toString());
				sendCTripBeRemovedMotorcade(info.ruid,info.msg_err);
			} else if ("6005".equals(json.mt)) {
			} else if("7001".equals(json.mt)){//骑手需要帮助的信息
				RidersHelpNotifyBean info=(RidersHelpNotifyBean) json;
				sendRidersHelpNotify(info.msg,info.msgid);
			}
		}
	}

	/**
	 * questionId serves both as the "questionId" extra and as the notification id.
	 */
	private void sendRidersHelpNotify(String msg, int questionId) {
		Intent i = createIntent(DetailsPagerActivity.class);
		Bundle data = new Bundle();
		data.putInt("questionId", questionId);
		i.putExtras(data);
		sendNotification(questionId, context.getString(R.string.app_name), msg,
				msg, System.currentTimeMillis(), i);
	}
	
	private void sendCTripBeRemovedMotorcade(int userId,String msg){
		
		// No component is set, so tapping the notification starts no particular screen; it only
		// dismisses the notice.
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		sendNotification(userId, context.getString(R.string.app_name), msg, msg, System.currentTimeMillis(), i);
	}
	
	private void sendCTripMotorcadeChatNotify(String groupName,int groupId,String msg,boolean isJoinMotorcadeSuccess){
		Intent i;
		if(isJoinMotorcadeSuccess){
			i=createIntent(CTripChatActivity.class);
			Bundle data=new Bundle();
			data.putInt("group_id", groupId);
			data.putString("group_name", groupName);
			i.putExtras(data);
		}else{
			i=new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		// The group id is the notification id, so a later result for the same group replaces the
		// earlier one.
		sendNotification(groupId, context.getString(R.string.app_name), msg, msg, System.currentTimeMillis(), i);
	}

	/**
	 * The applicant's user id is the notification id, so a repeat request from the same user
	 * replaces the earlier one.
	 */
	private void sendCTripJoinMotorcadeNotify(String msg, int userId,int groupId) {
		Intent i = createIntent(CTripNotifyActivity.class);
		Bundle data = new Bundle();
		data.putInt("req_group_id", groupId);
		data.putInt("req_ruid", userId);
		data.putString("req_msg", msg);
		i.putExtras(data);
		sendNotification(userId, context.getString(R.string.app_name), msg, msg,
				System.currentTimeMillis(), i);
	}
	

	private void chatHandle(ChatMsgInfo json) {
		// The text shown comes from the record that DBChatInfo returns for this sender, receiver
		// and type, not straight from the pushed object.
		ChatMsgInfo msgInfo = new DBChatInfo(context).getUserNewest(
				json.ruid, json.suid,json.mt, json);

		if(msgInfo!=null){
			// With an empty mct the text is kept as it is. "image" and "voice" replace it with the
			// placeholders "[图片]" and "[语音]".
			if(TextUtils.isEmpty(msgInfo.mct)){
				
			}else{
				if("image".equals(msgInfo.mct)){
					msgInfo.msg="[图片]";
				}else if("voice".equals(msgInfo.mct)){
					msgInfo.msg="[语音]";
				}
			}
		}
		
		// If the lookup returned null, the dereference throws, the catch only prints the stack
		// trace, and no notification is posted.
		try {
			// A group_id above 0 titles the notification with the group name and keys it by group
			// id. Otherwise the sender's id and name are used.
			if (msgInfo.group_id > 0) {
				sendChatNotification(msgInfo.msg, msgInfo.group_id,
						msgInfo.groupname, msgInfo);
			} else {
				sendChatNotification(msgInfo.msg, msgInfo.suid, msgInfo.suname,
						msgInfo);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendSystemNotify(String msg,int reportid){
		Intent i=createIntent(SystemNotifyActivity.class);
		sendNotification(reportid, context.getString(R.string.app_name), msg, msg, System.currentTimeMillis(), i);
	}

	/**
	 * 用户别的设备登陆后的提示通知
	 */
	private void sendOtherLoginNotify(String msg) {
		Intent i = createIntent(LoginActivity.class);
		// The fixed id 888 keeps a single "logged in elsewhere" notice. The ticker text is
		// prefixed with the app name.
		sendNotification(888, context.getString(R.string.app_name), msg,
				context.getString(R.string.app_name) + ":" + msg,
				System.currentTimeMillis(), i);
	}

	private void sendYuWoXiangGuanNotify(String msg, int reportid) {
		Intent i = createIntent(RoadStateRelationActivity.class);
		sendNotification(reportid, context.getString(R.string.app_name), msg,
				msg, System.currentTimeMillis(), i);
	}

	private void sendRoadStateNotify(String title, String msg, int reportid) {
		// The report id is both the "reportid" extra read by the detail screen and the
		// notification id.
		Intent i = createIntent(NaHanDetailsActivity.class);
		Bundle data = new Bundle();
		data.putInt("reportid", reportid);
		i.putExtras(data);
		sendNotification(reportid, title, msg, msg, System.currentTimeMillis(),
				i);
	}

	/**
	 * 聊天的通知显示
	 * 
	 * @param msg
	 * @param uid
	 * @param nickname
	 * @param sendMsgInfo
	 */
	private void sendChatNotification(String msg, int uid, String nickname,
			ChatMsgInfo sendMsgInfo) {
		Intent i = null;
		Bundle data = new Bundle();
		// For group messages the screen is chosen by mt. For "3009" the stored group_type decides:
		// 9 opens CheZhuQunChatActivity, 3 opens SameCarChatActivity, and any other type returns
		// with no notification.
		if (sendMsgInfo.group_id > 0) {
			data.putInt("group_id", sendMsgInfo.group_id);
			data.putString("group_name", sendMsgInfo.groupname);
			if (sendMsgInfo.mt.equalsIgnoreCase("30093")) {
				i = createIntent(SameCarChatActivity.class);
			} else if (sendMsgInfo.mt.equalsIgnoreCase("30092")) {// 谁是卧底
				i = createIntent(SecretChatActivity.class);
			} else if (sendMsgInfo.mt.equalsIgnoreCase("3009")) {
				if (dbGroup2.getGroupInfo(sendMsgInfo.group_id).group_type == 9) {
					i = createIntent(CheZhuQunChatActivity.class);
				} else if (dbGroup2.getGroupInfo(sendMsgInfo.group_id).group_type == 3) {
					i = createIntent(SameCarChatActivity.class);
				}else{
					return;
				}
			} else if (sendMsgInfo.mt.equalsIgnoreCase("6007")) {
				i = createIntent(CTripChatActivity.class);
			} else if (sendMsgInfo.mt.equalsIgnoreCase("8007")) {
				// Netted-goods chat opens the report detail page, so the report is passed through
				// dataid.
				data.putInt("reportid", sendMsgInfo.dataid);
				i = createIntent(NaHanDetailsActivity.class);
			}
		} else {
			i = createIntent(UserSingleChatActivity.class);
		}
		// These extras are added for every target. ruid holds the uid argument, which is the group
		// id for groups and the sender id for private chats.
		data.putInt("ruid", uid);
		data.putString("runame", nickname);
		data.putString("action", "com.selritra.soj.chat.UserSingleChatActivity");
		data.putBoolean("tiaozhuan", true);
		i.putExtras(data);
		// Keyed by the conversation id, so a newer message in the same conversation replaces the
		// older notification.
		sendNotification(uid, nickname, msg, nickname + ":" + msg,
				System.currentTimeMillis(), i);
	}

	/**
	 * 创建Intent
	 * 
	 * @param cls
	 * @return
	 */
	private Intent createIntent(Class<? extends Activity> cls) {
		Intent i = new Intent(context, cls);
		// NEW_TASK allows the activity to be launched from outside an activity context. CLEAR_TOP
		// finishes the activities stacked above an existing instance of the target in its task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	/**
	 * 添加通知
	 * 
	 * @param notifyId
	 * @param top
	 *            通知的主题
	 * @param under
	 *            通知文本
	 * @param notifyText
	 *            通知栏用
	 * @param timeMillis
	 * @param intent
	 */
	private void sendNotification(int notifyId, String top, String under,
			String notifyText, long timeMillis, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.cheyoudao_logo58,
				notifyText, timeMillis);
		// Any notification already shown under this id is removed before the new one is posted.
		nm.cancel(notifyId);
		// AUTO_CANCEL dismisses the notification when it is tapped. Sound comes from the system
		// default, and the vibration pattern comes from VibratorUtil.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.ledARGB = Color.GREEN;
		n.vibrate = VibratorUtil.SHORT_VIBRATORTIME;
		n.defaults = Notification.DEFAULT_SOUND;
		// notifyId is also the request code, so each id gets its own PendingIntent instead of
		// sharing one across notifications.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyId, intent, 0x08000000);
		n.setLatestEventInfo(context, top, under, contentIntent);
		nm.notify(notifyId, n);
	}

}
