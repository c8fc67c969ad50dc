/*
 * Base for chat-capable activities. Each push reply goes first to a new ReceiveHandler and then to
 * the NotifyHandler made in onCreate, both tagged with the local class name. Private helpers build
 * status-bar notifications: each one packs extras into an intent from createIntent and hands it to
 * sendNotification. sendNotification posts under a caller-chosen id, so a later post with the same
 * id replaces the earlier one. Subclasses override the empty hooks and the front-activity checks,
 * and can store a chat partner id through setChatManSuid.
 */
package com.selritra.soj;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selritra.common.bean.GroupMsgInfo;
import com.selritra.common.bean.RescueMsgInfo;
import com.selritra.common.bean.SendMsgInfo;
import com.selritra.soj.activites.home.LoginActivity;
import com.selritra.soj.chat.UserSingleChatActivity;
import com.selritra.soj.handler.NotifyHandler;
import com.selritra.soj.handler.ReceiveHandler;
import com.selritra.soj.utils.ZXHLog;

import java.io.Serializable;
import java.util.List;

/**
 * 所有拥有聊天功能的Activity父类，该父类中主要做消息提示处理，继承该类的Activity可重写以下方法
 * onReceivedPrvChatMessage
 * onReceivedChatMessage
 * isPrvChatActivityOnFront
 * isChatActivityOnFront
 * 
 */
public abstract class BaseNotifyActivity extends BaseUmengActivity {
	private NotifyHandler mNotifyHandler;
	public static final int CHAT_NOTIFY_MSG = -888;
	/**
	 * Defaults to 0 until a subclass calls setChatManSuid.
	 */
	private int chatManSuid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNotifyHandler = new NotifyHandler(this);
	}

	@Override
	public void onReplyReceived(Serializable reply) {
		// Any reply first dismisses a pending progress dialog.
		hideProgressDialog();
		// A new ReceiveHandler is made per reply, while the NotifyHandler from onCreate is reused.
		new ReceiveHandler(this).handlerMessage(reply, this.getLocalClassName());
		mNotifyHandler.handlerNotify(reply, this.getLocalClassName());
	}
	
	protected void receiveCTripGroupNotify(GroupMsgInfo info){
		
	}
	
	/**
	 * 不需要在聊天内容窗口的Activity重写该方法<br>
	 * 所有需要接受聊天消息的页面 ，需重写该方法 以用于接受处理聊天内容消息
	 * 
	 * @param sendMsgInfo
	 */
	protected void onReceivedChatMessage(SendMsgInfo sendMsgInfo) {

	}

	protected void onReceivedPrvChatMessage(SendMsgInfo sendMsgInfo) {

	}
	
	/**
	 * 接收到路况异动消息通知，发送异动信息通知
	 * @param reportid
	 */
	private void sendRoadStateNotify(String msg, int reportid) {
		// The report id is both the extra and the notification id, so a newer notice for the same
		// report replaces the old one; the title is empty.
		Intent i = createIntent(UserSingleChatActivity.class);
		Bundle data = new Bundle();
		data.putInt("reportid", reportid);
		i.putExtras(data);
		sendNotification(reportid, "", msg, msg,System.currentTimeMillis(), i);
	}
	
	/**
	 * 发送被移出群组的通知
	 */
	private void sendCTripGroupKicked(String notifyText,String top ,String under) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.app_icon108, notifyText, System.currentTimeMillis());
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		n.flags = Notification.FLAG_ONGOING_EVENT;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_ALL;
		n.ledARGB = 0xff00ff00;
		PendingIntent contextIntent = PendingIntent.getActivity(this, 0, intent, 0);
		n.setLatestEventInfo(getApplicationContext(),top, under, contextIntent);
		// Posted under one fixed id, so each kick notice replaces the previous one.
		notificationManager.notify(R.drawable.login_icon, n);
	}
	
	
	/**
	 * 接收到群邀请返回的结果信息通知，发送群邀请通知
	 * 
	 * @param suid
	 * @param suname
	 */
	private void sendCtripInviteNotification(int suid,String suname, String msg, GroupMsgInfo info) {
		// Nothing is posted when the name or the message is null or empty.
		if (TextUtils.isEmpty(suname) || TextUtils.isEmpty(msg))
			return;
		Intent i = createIntent(LoginActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("info", info);
		i.putExtras(data);
		String top = suname;
		String under = msg;
		// The inviter's suid is the notification id, and the name serves as both title and ticker.
		sendNotification(suid, top,under, top,System.currentTimeMillis(), i);
	}
	
	/**
	 * 接收到求救信息，发送求救通知
	 * 
	 * @param rescueMsgInfo
	 */
	private void sendRescueNotification(RescueMsgInfo rescueMsgInfo) {
		if (rescueMsgInfo==null)
			return;
		Intent i = createIntent(LoginActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("rescue", rescueMsgInfo);
		i.putExtras(data);
		// mt must be a numeric string, since Integer.parseInt throws NumberFormatException
		// otherwise; the ticker reads "name:msg".
		sendNotification(Integer.parseInt(rescueMsgInfo.mt), rescueMsgInfo.suname, rescueMsgInfo.msg, rescueMsgInfo.suname+":"+rescueMsgInfo.msg,System.currentTimeMillis(), i);
	}
	
	protected void onReceiveRescueInfo(RescueMsgInfo rescueMsgInfo){
		
	}
	
	@Deprecated
	private void notifyRescueTitle(RescueMsgInfo rescueMsgInfo){
		Intent i = createIntent(LoginActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("rescue", rescueMsgInfo);
		i.putExtras(data);
		TextView title = (TextView) findViewById(R.id.head_title);
		View titleLayout = findViewById(R.id.head_title_layout);
		if(title != null && titleLayout != null){
			title.setText(R.string.somebodyneedtohelp);
			title.setEms(10);
			title.setTextColor(getResources().getColor(R.color.red));
			titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(i);
				}
			});
		}
	}
	
	/**
	 * 有未读通知时，发送未读通知提示
	 * 
	 * @param mt
	 * @param unreadCount
	 */
	private void sendUnreadNotification(String mt, String unreadCount) {
		// A null or empty count posts nothing; mt must parse as an int to serve as the id.
		if (!TextUtils.isEmpty(unreadCount)) {
			Intent i = createIntent(LoginActivity.class);
			Bundle data = new Bundle();
			i.putExtras(data);
			// The count is inserted into the resource string, e.g. "3" fills its placeholder.
			String top =getString(R.string.youhavenoticetoread, unreadCount);
			String under = getString(R.string.youhavenewnotice);
			sendNotification(Integer.parseInt(mt),top , under, top,System.currentTimeMillis(), i);
		}
	}

	private void sendNoticeNotification(int uid, int mt, int carry_event_id) {
	}
	
	/**
	 * 接收到聊天消息，发送消息通知栏提示
	 * 
	 * @param msg
	 * @param uid
	 * @param nickname
	 */
	private void sendChatNotification(String msg, int uid, String nickname) {
		Intent i = createIntent(UserSingleChatActivity.class);
		Bundle data = new Bundle();
		data.putInt("ruid", uid);
		data.putString("runame", nickname);
		i.putExtras(data);
		// The sender's uid is the id, so each sender's newest message replaces their older one;
		// the title is the uid as text.
		sendNotification(uid, uid+"", msg,nickname+":"+msg, System.currentTimeMillis(), i);
	}

	/**
	 * 建立通知
	 * 
	 * @param notifyId
	 * @param top
	 * @param under
	 * @param notifyText
	 * @param timeMillis
	 * @param intent
	 */
	private void sendNotification(int notifyId, String top, String under, String notifyText, long timeMillis, Intent intent) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.app_icon108, notifyText, timeMillis);
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_ALL;
		n.ledARGB = 0xff00ff00;
		// Every request code here is the same, and PendingIntent matching ignores extras, so
		// intents to the same activity share one PendingIntent that FLAG_UPDATE_CURRENT refreshes
		// with the newest extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(this, top, under, contentIntent);
		nm.notify(notifyId, n);
	}
	
	private Intent createIntent(Class<? extends Activity> cls){
		Intent i = new Intent(this, cls);
		// CLEAR_TOP reuses an existing instance of the target by finishing the activities above it
		// in the task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	protected boolean isChatActivityOnFront() {
		String str = this.getLocalClassName();
		// Drops everything up to the first dot, e.g. "chat.UserSingleChatActivity" becomes
		// "UserSingleChatActivity"; with no dot, indexOf gives -1 and the whole name is kept.
		str = str.substring(str.indexOf(".") + 1, str.length());
		return str.equals("UserSingleChatActivity");
	}

	protected boolean isPrvChatActivityOnFront() {
		// Compares the whole local name, so an activity in a subpackage has a dotted name and does
		// not match.
		return this.getLocalClassName().equals("ChatPrvActivity");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	protected void setChatManSuid(int suid){
		chatManSuid = suid;  
	}
	
	protected int getChatManSuid(){
		return chatManSuid;
	}
	
	/**
	 * Finds this package's process among the running ones and returns true only when its
	 * importance is exactly IMPORTANCE_BACKGROUND; any other level returns false.
	 */
	public boolean isBackground(Context context) {
		long sTime = System.currentTimeMillis();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// 找到本程序的进程
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					ZXHLog.i("888", "后台" + " : " + appProcess.processName);
					return true;
				} else {
					ZXHLog.i("888", "前台" + " : " + appProcess.processName);
					return false;
				}
			}
		}
		long eTime = System.currentTimeMillis();
		long time = eTime - sTime;
		// Integer division gives whole seconds, e.g. 850 ms logs 0.
		ZXHLog.d("System.out", "所用时间 : " + (time / 1000));
		return false;
	}
}
