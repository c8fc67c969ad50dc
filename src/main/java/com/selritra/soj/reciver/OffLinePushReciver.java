/*
 * Handles two app-defined broadcasts. A kill-app broadcast restarts the push connection through
 * CIMPushManager, but only when the stored isLogin flag is true. An offline-notify broadcast
 * carries a serialized "obj" extra; if it is a non-chat BaseMsgInfo with mt "9001", it is saved
 * locally and shown as a system notification. onReceive stores its Context in a field before
 * dispatching, and every private helper reads that field, so the helpers only work after onReceive
 * has run on this instance. Each notify helper builds an Activity intent with createIntent and
 * passes it to sendNotification, which removes any earlier notification with the same id.
 */
package com.selritra.soj.reciver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.ado.GroupAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.SystemNotify;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.db.DBChatInfo;
import com.selritra.common.db.DBGroup2;
import com.selritra.common.util.UPreference;
import com.selritra.soj.R;
import com.selritra.soj.activites.notifycenter.SystemNotifyActivity;
import com.selritra.soj.activites.roadstate.RoadStateDetailsActivity;
import com.selritra.soj.activites.roadstate.RoadStateRelationActivity;
import com.selritra.soj.chat.UserSingleChatActivity;
import com.selritra.soj.localado.SystemNotifyLocalAdo;
import com.selritra.soj.utils.ZXHLog;

import java.io.Serializable;

/**
 * 离线消息推送接收 <br>
 **/
public class OffLinePushReciver extends BroadcastReceiver {

	public static final String USER_KILLAPP_ACTION = "zxh.user.killapp";
	public static final String OFFLINE_NOTIFY_ACTION = "zxh.offline.notify.MSG";
	public static final String isAppInBackground = "isAppInBackground";
	/**
	 * Set on every onReceive call; the private helpers below use it instead of taking a Context
	 * parameter.
	 */
	private Context context;
	/**
	 * Only feeds a log message; it is incremented after each logged kill-app broadcast and lives
	 * on this receiver instance.
	 */
	private int i;

	@Override
	public void onReceive(final Context context, final Intent intent) {

		this.context = context;
		String action = intent.getAction();

		ZXHLog.d("System.out", "yeah yeah yeah");

		if (USER_KILLAPP_ACTION.equals(action)) {// 用户杀进程

			boolean isLogin = UPreference.getBoolean(context,
					"isLogin", false);

			ZXHLog.d("System.out", "OffLinePushReciver isLogin : " + isLogin);

			// A false or missing isLogin preference leaves the push connection untouched.
			if (isLogin) {
				ZXHLog.d("System.out", "OffLinePushReciver off reciver "
						+ action + " count : " + i++);
				CIMPushManager.getInstance().init(context);
			}
		} else if (OFFLINE_NOTIFY_ACTION.equals(action)) {// 离线消息推送

			// Precondition: the intent must carry extras, because getExtras() is dereferenced
			// without a check.
			Serializable obj = intent.getExtras().getSerializable("obj");
			// 聊天消息在此不处理
			if (!(obj instanceof ChatMsgInfo) && obj instanceof BaseMsgInfo) {
				BaseMsgInfo json = (BaseMsgInfo) obj;
				if ("9001".equals(json.mt)) {
					// The cast relies on every BaseMsgInfo with mt "9001" being a SystemNotify;
					// any other subtype with that mt throws ClassCastException.
					SystemNotify sysN = (SystemNotify) json;
					SystemNotifyLocalAdo.add(context, sysN);
					// The fixed id 9001 makes each new system notification replace the previous
					// one instead of stacking.
					sendSystemNotify(sysN.title, 9001);
				}
			}
		}
	}

	private void sendSystemNotify(String msg, int reportid) {
		Intent i = createIntent(SystemNotifyActivity.class);
		sendNotification(reportid, context.getString(R.string.app_name), msg,
				msg, System.currentTimeMillis(), i);
	}

	/**
	 * Turns <br> tags into newlines, then stores the message with DBChatInfo.sendInsert; the
	 * second boolean is true only when group_id > 0. For a group missing from DBGroup2, an
	 * UpdateGroupDetails thread fetches and stores its details, so the insert does not wait on
	 * that lookup.
	 */
	private void insert2DB(ChatMsgInfo msgInfo) {

		if (msgInfo != null) {

			DBChatInfo db = new DBChatInfo(context);
			DBGroup2 mDBGroup2 = new DBGroup2(context);
			if (msgInfo.mt.equals("6008")) {
			} else if (msgInfo.mt.equals("1013")) {
			}

			if (msgInfo.msg.contains("<br>")) {

				// Example: "a<br>b" becomes "a" + newline + "b".
				msgInfo.msg = msgInfo.msg.replaceAll("<br>", "\n");
			}
			if (msgInfo.group_id <= 0) {
				db.sendInsert(msgInfo, false, false, true);

			} else {
				db.sendInsert(msgInfo, false, true, true);
				GroupInfo2 info = mDBGroup2.getGroupInfo(msgInfo.group_id);

				if (info == null) {
					new UpdateGroupDetails(msgInfo.group_id, context).start();
				}
			}
		}
	}

	/**
	 * The reportid is both the "reportid" extra and the notification id, so repeats for one report
	 * replace each other.
	 */
	private void sendYuWoXiangGuanNotify(String msg, int reportid) {
		Intent i = createIntent(RoadStateRelationActivity.class);
		Bundle data = new Bundle();
		data.putInt("reportid", reportid);
		i.putExtras(data);
		sendNotification(reportid, context.getString(R.string.app_name), msg,
				msg, System.currentTimeMillis(), i);
	}

	private void sendRoadStateNotify(String msg, int reportid) {
		Intent i = createIntent(RoadStateDetailsActivity.class);
		Bundle data = new Bundle();
		data.putInt("reportid", reportid);
		i.putExtras(data);
		sendNotification(reportid, context.getString(R.string.app_name), msg,
				msg, System.currentTimeMillis(), i);
	}

	private void sendChatNotification(String msg, int uid, String nickname,
			ChatMsgInfo sendMsgInfo) {

		// The peer uid is the notification id, giving one notification per chat partner; the
		// ticker reads "nickname:msg" while the expanded title is the nickname alone.
		Intent i = createIntent(UserSingleChatActivity.class);
		Bundle data = new Bundle();
		data.putInt("ruid", uid);
		data.putString("runame", nickname);

		i.putExtras(data);
		sendNotification(uid, nickname, msg, nickname + ":" + msg,
				System.currentTimeMillis(), i);
	}

	private Intent createIntent(Class<? extends Activity> clazz) {
		Intent i = new Intent(context, clazz);
		// CLEAR_TOP reuses an existing instance of the target by clearing the activities above it;
		// NEW_TASK lets the start come from a non-Activity Context.
		i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	@SuppressWarnings("deprecation")
	private void sendNotification(int notifyId, String top, String under,
			String notifyText, long timeMillis, Intent intent) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification n = new Notification(R.drawable.app_icon108, notifyText,
				timeMillis);

		nm.cancel(notifyId);
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_ALL;
		n.ledARGB = Color.GREEN;
		// Every call uses the same request code (the app_name resource id) and
		// FLAG_UPDATE_CURRENT, so intents for the same target Activity share one PendingIntent
		// whose extras are overwritten by the latest call. An older notification then opens with
		// the newest extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				R.string.app_name,  intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(context, top, under, contentIntent);
		nm.notify(notifyId, n);
	}

	/**
	 * Background thread that fetches one group's details through GroupAdo and inserts them into
	 * DBGroup2 under that group's group_type.
	 */
	class UpdateGroupDetails extends Thread {
		private int groupId;
		private static final int GROUP_UPDATEINFO = 0x001;
		private GroupAdo mGroupAdo;
		private DBGroup2 mDBGroup2;

		private UpdateGroupDetails(int groupId, Context context) {
			this.groupId = groupId;
			mGroupAdo = new GroupAdo(context);
			mDBGroup2 = new DBGroup2(context);
		}

		@Override
		public void run() {
			GroupInfo2 info = null;

			info = mGroupAdo.GetGroupInfo(groupId);
			mDBGroup2.Insert(info, info.group_type);
		}
	}

}
