/*
 * Keeps the push session alive by reacting to connection broadcasts. A closed connection
 * reconnects only for a logged-in user. A failed connection refreshes the system config and saves
 * the default server address on a worker thread, then reconnects unless the cause was
 * NetWorkDisableException. An uncaught exception always reconnects. On connect success it sends an
 * mt "1001" request carrying the user's uid, and on session open it sets the account. Once a sent
 * body parses to mt "1001", it asks UserAdo for offline messages, so that fetch follows sending
 * the connect request.
 */
package com.selritra.soj.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvanix.cim.client.android.CIMPushManager;
import com.galvanix.cim.client.android.NetWorkDisableException;
import com.selritra.common.Constant;
import com.selritra.common.ado.SysAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.ConnectReqInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.util.Common;
import com.selritra.common.util.UPreference;
import com.selritra.soj.bean.ServerConfig;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.ZXHLog;

/**
 * 服务端推送消息接收器
 *
 */
public class SessionReciver extends BroadcastReceiver {
	
	/**
	 * Each constant is compared with intent.getAction(); a value that differs from the sender's
	 * action string means its branch never runs.
	 */
	public static final String ACTION_CONNECTION_FAILED = "com.galvanix.cim.CONNECTION_FAILED";
	public static final String ACTION_CONNECTION_CLOSED = "com.galvanix.cim.CONNECTION_CLOSED";
	public static final String ACTION_CONNECTION_SUCCESS = "com.galvanix.cim.CONNECTION_SUCCESS";
	public static final String ACTION_SESSION_OPEN = "com.galvanix.cim.SESSION_CREATE";
	public static final String ACTION_UNCAUGHT_EXCEPTION = "com.galvanix.cim.UNCAUGHT_EXCEPTION";
	public static final String ACTION_SENT_SUCCESS = "com.galvanix.cim.SENT_SUCCESS";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();

		if (ACTION_CONNECTION_CLOSED.equals(action)) {// 网络连接断开

			boolean isLogin = UPreference.getBoolean(context, "isLogin", false);
			
			if (isLogin) {
				ServerConfig config = ConfigAdo.getServerConfig(context);
				ZXHLog.d("System.out", "SessionReciver reconnecting server : " + config.server + ":" + config.port);
				// Uses the stored server config, which the failure branch below overwrites.
				CIMPushManager.getInstance().init(context, config.server, config.port);
			} else {
				ZXHLog.d("System.out", "SessionReciver user login out state, no reconnect");
			}

		} else if (ACTION_CONNECTION_FAILED.equals(action)) { // 连接服务器失败

			// The work moves to a new thread so onReceive returns at once; the reconnect happens
			// after the receiver has finished.
			new Thread() {
				public void run() {
					new SysAdo(context).GetSysConfig();
					// The address is saved first and then read back through getServerConfig, and
					// that read-back value is what the reconnect uses.
					ConfigAdo.saveServerConfig(context,Constant.CIM_SERVER_HOST,Constant.CIM_SERVER_PORT);
					ServerConfig config = ConfigAdo.getServerConfig(context);
					ZXHLog.d("System.out", "SessionReciver reconnecting server : " + config.server + ":" + config.port);
					Exception e = (Exception) intent.getSerializableExtra("exception");
					// A missing exception extra is null, fails the instanceof test and so leads to
					// a reconnect.
					if(e instanceof  NetWorkDisableException){//手机无网络
						ZXHLog.d("System.out", "SessionReciver no network do not reconnect");
					} else{//连不上服务器
						CIMPushManager.getInstance().init(context, config.server, config.port);
					}
				}
			}.start();


		} else if (ACTION_UNCAUGHT_EXCEPTION.equals(action)) { // 未知异常

			ServerConfig config = ConfigAdo.getServerConfig(context);
			ZXHLog.d("System.out", "SessionReciver reconnecting server : " + config.server + ":" + config.port);
			CIMPushManager.getInstance().init(context, config.server, config.port);

		} else if (ACTION_CONNECTION_SUCCESS.equals(action)) { // 连接服务器成功,
			// 发1001消息,登录上后服务器更新用户的连接状态
			ZXHLog.d("System.out", "connect success sending 1001");
			ConnectReqInfo msgInfo = new ConnectReqInfo();
			msgInfo.suid = UserBean.GetUid(context);
			msgInfo.mt = "1001";
			CIMPushManager.getInstance().sendRequest(context, msgInfo);
		} else if (ACTION_SESSION_OPEN.equals(action)) { // 连接建立后,设置账号
			ZXHLog.d("System.out", "session open sending 1001");
			UserAdo.setAccount(context);

		} else if (ACTION_SENT_SUCCESS.equals(action)) { // 通知主程序,消息发送成功
			String json = intent.getStringExtra("sentBody");
			// The bodies "0x11" and "0x12" are skipped before JSON parsing; any other body that
			// fails to parse is caught and only printed.
			if (!"0x11".equals(json) && !"0x12".equals(json)) {
				try {
					BaseMsgInfo msgInfo = new BaseMsgInfo();
					msgInfo = (BaseMsgInfo) Common.getJsonBean(json, msgInfo);
					if ("1001".equals(msgInfo.mt)) {// 1001登录连接,更新离线消息
						new UserAdo(context).OffLineMsg();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
