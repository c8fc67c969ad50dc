/*
 * Turns pushed messages into Android status-bar notifications plus some local state changes.
 * handlerNotify is the entry point: it tests the object's type and its mt code, updates
 * preferences, the stored carpool record or the database where a case needs it, and hands off to
 * one of the send* helpers. Each helper builds an Intent, mostly through createIntent, fills a
 * Bundle with the ids the target screen reads, and calls sendNotification, which wraps it in a
 * PendingIntent and posts it under a numeric id. The Activity given to the constructor is the
 * Context for every service, resource, preference and database call here.
 */
package com.selritra.soj.handler;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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
import com.selritra.common.util.UPreference;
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
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.utils.VibratorUtil;
import com.selritra.soj.utils.ZXHLog;

public class NotifyHandler {

	/**
	 * Context for all system service, string, preference and database calls below; it is also the
	 * activity finished on a forced logout.
	 */
	private Activity activity;
	private DBGroup2 dbGroup2;

	public NotifyHandler(Activity activity) {
		this.activity = activity;
		// Created once per handler and reused by sendChatNotification to read group types.
		this.dbGroup2 = new DBGroup2(activity);
	}

	/**
	 * 
	 * @param reply
	 *            :通知数据对象
	 * @activityName: activity界面类名
	 */
	public void handlerNotify(Object reply, String activityName) {
		ZXHLog.v("taskManager", "NotifyHandler ==========》 handlerNotify（");
		// The ChatMsgInfo and BaseMsgInfo tests are two separate ifs, not else-if, so an object of
		// both types is checked against both code lists; the code strings in the two lists differ.
		if (reply instanceof ChatMsgInfo) {
			ChatMsgInfo json = (ChatMsgInfo) reply;
			if ("1013".equals(json.mt)) // 个人聊天消息通知
			{
					// One-to-one messages compare the sender's suid with chatingUser; the group
					// codes below compare group_id with chatingGroup instead.
					if (UserBean.chatingUser != json.suid) {
						chatHandle(json); // 在聊天界面则不通知
					}
			} else if ("6007".equals(json.mt) // 车运动聊天消息通知
					|| "3009".equals(json.mt) // 群聊天消息（车主群，拼车群）
					|| "8007".equals(json.mt)) // 路况聊天消息
			{
					if (UserBean.chatingGroup != json.group_id) {
						chatHandle(json); // 在聊天界面则不通知
					}	
			}
		}
		if (reply instanceof BaseMsgInfo) {
			BaseMsgInfo json = (BaseMsgInfo) reply;
			// Forced logout: marks the user offline, closes the push connection and deletes the
			// local user row first, so these steps run even when the background check below is
			// false.
			if ("1003".equals(json.mt)) { // 单机登录被踢掉的情况
				UserAdo ado = new UserAdo(activity);
				ado.OffLine();
				/** 断开长连接 **/
				CIMPushManager.destory(activity);
				/** 清空用户信息 */
				DBUser dbUser = new DBUser(activity);
				dbUser.DelByUid(UserBean.uid);
				// Only when this check passes are the other activities finished, LoginActivity
				// started, this activity finished and the task manager destroyed.
				if (ActivityManager.getActivityManager().isBackground(activity)) {
					ActivityManager.getActivityManager()
							.finishAllActivityButSelf(
									activity.getLocalClassName());
					Intent it = new Intent(activity, LoginActivity.class);
					activity.startActivity(it);
					activity.finish();
					AsynApplication.TaskManager.getInstance().destroy();
				}
			} else if ("8001".equals(json.mt)) {// 路况通知消息
				// This vibration is separate from the vibrate pattern that sendNotification puts
				// on the notification itself.
				VibratorUtil.Vibrate(activity,
						VibratorUtil.DEFAULT_VIBRATORTIME, false);
				RoadStateBean jsonBean = (RoadStateBean) json;
				sendRoadStateNotify(jsonBean.title, jsonBean.msg,
						jsonBean.msgid);
			} else if ("8002".equals(json.mt)) {// 与我相关通知消息
				VibratorUtil.Vibrate(activity,
						VibratorUtil.DEFAULT_VIBRATORTIME, false);
				
				// Counter kept in preferences under yuwoxiangguan: read, raised by one and written
				// back before the notification, e.g. 2 becomes 3.
				int count = UPreference
						.getInt(activity, "yuwoxiangguan", 0);
				UPreference.putInt(activity, "yuwoxiangguan",
						++count);
				RoadStateBean jsonBean = (RoadStateBean) json;
				sendYuWoXiangGuanNotify(jsonBean.msg,
						jsonBean.msgid);
			} else if ("9001".equals(json.mt)) {// 系统通知消息
				SystemNotify sysN = (SystemNotify) json;
				// The fixed id 9001 makes each new system notice replace the one still showing
				// rather than stack.
				sendSystemNotify(sysN.title, 9001);
			} else if ("6002".equals(json.mt)) {// 拼车请求通知
				CTripGroupInfo info = (CTripGroupInfo) json;
				// Queues a CTripNotifyTask for the requesting user's suid; the join-request
				// notification below is posted under that same suid.
				AsynApplication.TaskManager.getInstance()
						.addTask(
								new CTripNotifyActivity.CTripNotifyTask(0,
										"NotifyHandler",info.suid,
										activity));
				sendCTripJoinMotorcadeNotify(info.msg,
						info.suid, info.group_id);
			} else if ("60021".equals(json.mt)) {// 拼车请求通知反馈
				CTripGroupInfo info = (CTripGroupInfo) json;
				// msg "0" is the success case: the group id and name go into the stored carpool
				// record and the notification opens the group chat; any other value shows msg_err
				// with an Intent that names no activity.
				if ("0".equals(info.msg)) {
					CTripLocalRecord cTripLocalRecord = ConfigAdo
							.getCTripRecord( activity);
					cTripLocalRecord.group_data.group_id = info.group_id;
					cTripLocalRecord.group_data.group_name= info.group_name;
					ConfigAdo.saveCTripRecord(
							activity,
							cTripLocalRecord.toString());
					sendCTripMotorcadeChatNotify(info.group_name,
							info.group_id, info.msg_err, true);
				} else {
					sendCTripMotorcadeChatNotify(info.group_name, 
							info.group_id, info.msg_err, false);
				}
			} else if ("6003".equals(json.mt) || "6005".equals(json.mt)) {// 拼车请求处理结果（同意/拒绝） || 被车队/车主移除出车队
				NotificationManager nm = (NotificationManager) activity
						.getSystemService(Context.NOTIFICATION_SERVICE);
				CTripGroupInfo info = (CTripGroupInfo) json;
				// Removes any notification posted under this group id, such as a carpool chat one,
				// before group_data is cleared in the stored record.
				nm.cancel(info.group_id);
				CTripLocalRecord cTripLocalRecord = ConfigAdo
						.getCTripRecord(activity);
				cTripLocalRecord.group_data = null;
				ConfigAdo.saveCTripRecord(
						activity,
						cTripLocalRecord.toString());
				sendCTripBeRemovedMotorcade(info.ruid,
						info.msg_err);
			} else if ("7001".equals(json.mt)) {// 车友互助通知
				// Riders-help notices open DetailsPagerActivity keyed by the question id carried
				// in msgid.
				RidersHelpNotifyBean info = (RidersHelpNotifyBean) json;
				sendRidersHelpNotify(info.msg, info.msgid);
			}
		}
	}

	private void sendRidersHelpNotify(String msg, int questionId) {
		// questionId is both the extra DetailsPagerActivity reads and the notification id, so each
		// question shows at most one notice.
		Intent i = createIntent(DetailsPagerActivity.class);
		Bundle data = new Bundle();
		data.putInt("questionId", questionId);
		i.putExtras(data);
		sendNotification(
				questionId,
				activity.getString(R.string.app_name),
				msg,
				msg,
				System.currentTimeMillis(), i);
		

	}

	private void sendCTripBeRemovedMotorcade(int userId, String msg) {
		// Carries only launch flags, no target class or extras; the notification is posted under
		// the removed user's id.
		Intent i = new Intent();

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		sendNotification(
				userId,
				activity.getString(R.string.app_name),
				msg,
				msg,
				System.currentTimeMillis(), i);

	}

	private void sendCTripMotorcadeChatNotify(String groupName,int groupId,
			String msg, boolean isJoinMotorcadeSuccess) {
		Intent i = null;
		// Only the success path gets a target activity and the group extras that CTripChatActivity
		// reads.
		if (isJoinMotorcadeSuccess) {
			i = createIntent(CTripChatActivity.class);
			Bundle data = new Bundle();
			data.putInt("group_id", groupId);
			data.putString("group_name", groupName);
			i.putExtras(data);
		} else {
			i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			ZXHLog.d("jin qun null");
		}

		sendNotification(
				groupId,
				activity.getString(R.string.app_name),
				msg,
				msg,
				System.currentTimeMillis(), i);
	}

	private void sendCTripJoinMotorcadeNotify(String msg, 
			int userId, int groupId) {
		// Extras use req_ prefixed keys, which CTripNotifyActivity reads to show the join request;
		// the notification id is the requesting user's id.
		Intent i = createIntent(CTripNotifyActivity.class
		);
		Bundle data = new Bundle();
		data.putInt("req_group_id", groupId);
		data.putInt("req_ruid",userId);
		data.putString("req_msg", msg);
		i.putExtras(data);
		sendNotification(
				userId,
				activity.getString(R.string.app_name),
				msg,
				msg,
				System.currentTimeMillis(), i);
	}

	/**
	 * Reloads the newest stored message for this conversation from DBChatInfo, turns image and
	 * voice messages into placeholder text, and passes it on with the group id and name for group
	 * messages or the sender id and name otherwise; any exception in that step is printed and
	 * swallowed.
	 */
	private void chatHandle(ChatMsgInfo json) {
		/**
		 * 通知消息
		 */
		DBChatInfo db = new DBChatInfo(activity);
		ChatMsgInfo msgInfo = db.getUserNewest(json.ruid, json.suid, json.mt,
				json);
		/**
		 * 图片/语音消息以占位文字显示
		 */
		if (msgInfo != null && !TextUtils.isEmpty(msgInfo.mct)) {
			if ("image".equals(msgInfo.mct)) {
				msgInfo.msg = "[图片]";
			} else if ("voice".equals(msgInfo.mct)) {
				msgInfo.msg = "[语音]";
			}
		}
		try {
			// group_id above 0 marks a group message; 0 or below is handled as a one-to-one chat
			// keyed by the sender.
			if (msgInfo.group_id > 0)
				sendChatNotification(msgInfo.msg, msgInfo.group_id,
						msgInfo.groupname, msgInfo);
			else{
				sendChatNotification(msgInfo.msg, msgInfo.suid, msgInfo.suname,
						msgInfo);
			}
		
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 系统通知消息
	 * 
	 * @param msg
	 * @param reportid
	 */
	private void sendSystemNotify(String msg, int reportid) {
		// No extras are added; SystemNotifyActivity opens without a specific notice.
		Intent i = createIntent(SystemNotifyActivity.class);
		sendNotification(reportid, activity.getString(R.string.app_name), msg,
				msg,
				System.currentTimeMillis(), i);
	}

	/**
	 * 与你相关通知
	 * 
	 * @param msg
	 * @param reportid
	 */
	private void sendYuWoXiangGuanNotify(String msg, int reportid) {
		// reportid serves as both the extra RoadStateRelationActivity reads and the notification
		// id.
		Intent i = createIntent(RoadStateRelationActivity.class);
		Bundle data = new Bundle();
		data.putInt("reportid", reportid);
		i.putExtras(data);
		sendNotification(reportid, activity.getString(R.string.app_name), msg,
				msg,
				System.currentTimeMillis(), i);
	}

	/**
	 * 路况通知消息
	 * 
	 * @param title
	 * @param msg
	 * @param reportid
	 */
	private void sendRoadStateNotify(String title, String msg, int reportid) {
		Intent i = createIntent(NaHanDetailsActivity.class);
		Bundle data = new Bundle();
		data.putInt("reportid", reportid);
		i.putExtras(data);
		// Unlike the other helpers, the title is the message's own title instead of the app name.
		sendNotification(reportid, title, msg,
				msg,
				System.currentTimeMillis(), i);
	}

	private void sendChatNotification(String msg, int uid, String nickname,
			ChatMsgInfo sendMsgInfo) {
		Intent i = null;
		Bundle data = new Bundle();
		// For group messages the mt code selects the chat screen; 30093 and 30092 are matched
		// ignoring case, like the rest.
		if (sendMsgInfo.group_id > 0) { // 车友群消息 处理
			data.putInt("group_id", sendMsgInfo.group_id);
			data.putString("group_name", sendMsgInfo.groupname);
			if (sendMsgInfo.mt.equalsIgnoreCase("30093")) {
				i = createIntent(SameCarChatActivity.class);
			} else if (sendMsgInfo.mt.equalsIgnoreCase("30092")) {
				i = createIntent(SecretChatActivity.class);
			} else if (sendMsgInfo.mt.equalsIgnoreCase("3009")) {// 同牌群
				// For 3009 the stored group type picks the screen: 9 opens CheZhuQunChatActivity,
				// 3 opens SameCarChatActivity, and any other type returns with no notification.
				if (dbGroup2.getGroupInfo(sendMsgInfo.group_id).group_type == 9) {

					i = createIntent(CheZhuQunChatActivity.class);
				} else if (dbGroup2.getGroupInfo(sendMsgInfo.group_id).group_type == 3) {
					i = createIntent(SameCarChatActivity.class);
				} else {
					return;
				}
			} else if (sendMsgInfo.mt.equalsIgnoreCase("6007")) {// 结伴走后的聊天消息
				i = createIntent(CTripChatActivity.class);
			} else if (sendMsgInfo.mt.equalsIgnoreCase("8007")) {// 路况评论
				// Road-state comments also carry the report id so NaHanDetailsActivity opens that
				// report.
				data.putInt("reportid", sendMsgInfo.dataid);
				i = createIntent(NaHanDetailsActivity.class);
			}
		} else {
			i = createIntent(UserSingleChatActivity.class);
		}
		// ruid and runame are added in every case; for a group they repeat the group id and name
		// passed in by chatHandle.
		data.putInt("ruid", uid);
		data.putString("runame", nickname);
		i.putExtras(data);
		// Example: mt 3009, group_id 12, group type 9 opens CheZhuQunChatActivity with group_id 12
		// and ruid 12, posted as notification 12 titled with the group name; the ticker reads
		// name:msg.
		sendNotification(uid, nickname, msg,
				nickname + ":" + msg,
				System.currentTimeMillis(), i);

	}

	private Intent createIntent(Class<? extends Activity> cls){
		Intent appIntent = new Intent(activity, cls);
		// CLEAR_TOP brings an existing instance of the target forward and removes activities above
		// it instead of stacking a copy; NEW_TASK lets the activity start from outside an activity
		// task, as a notification tap does.
		appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		return appIntent;
	}
	
	private void sendNotification(int notifyId,
			String top, String under, String notifyText,
			long timeMillis, Intent intent) {
		NotificationManager nm = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.cheyoudao_logo58,
				notifyText, timeMillis);
		// Cancelling first replaces any notification with this id; user ids, group ids, report ids
		// and 9001 all share one id space, so equal numbers overwrite each other.
		nm.cancel(notifyId);
		// AUTO_CANCEL removes the notification when tapped; defaults takes only the sound from the
		// system, so vibration comes from the pattern set here.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.ledARGB = 0xFF00FF00;
		n.vibrate = VibratorUtil.SHORT_VIBRATORTIME;
		n.defaults = Notification.DEFAULT_SOUND;
		// The notification id is used as the request code, so notifications with different ids
		// opening the same activity keep their own PendingIntent and extras.
		PendingIntent contentIntent = PendingIntent.getActivity(activity,
				notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(activity, top, under, contentIntent);
		nm.notify(notifyId, n);
	}

}
