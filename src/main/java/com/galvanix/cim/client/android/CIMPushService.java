/*
 * Runs the push connection as an Android service: each intent sent to onStartCommand carries a
 * SERVICE_ACTION extra that selects a command. The command is forwarded to the shared
 * CIMConnectorManager or stored in UserBean and ConfigAdo state. onCreate must run first, since it
 * fetches the manager and reads the isFirstLogin preference that onStartCommand checks. Returning
 * START_STICKY makes a system restart arrive with a null intent, which reconnects using the stored
 * ServerConfig.
 */
package com.galvanix.cim.client.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.selritra.common.bean.UserBean;
import com.selritra.common.util.UPreference;
import com.selritra.soj.R;
import com.selritra.soj.bean.ServerConfig;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.ZXHLog;

public class CIMPushService extends Service
{
	CIMConnectorManager manager;
	/**
	 * Copy of the isFirstLogin preference taken in onCreate; onStartCommand clears the stored
	 * preference but not this field.
	 */
	boolean isFirstLogin;
	public boolean isOffLineService;

	public static final String isAppInBackground = "isAppInBackground";

	@Override
	public void onCreate()
	{
		manager = CIMConnectorManager.getManager(getApplicationContext());
		ZXHLog.d("System.out", "pushservice onCreate");
		isFirstLogin = UPreference.getBoolean(this,
				"isFirstLogin", false);
		// When the preference is false or absent, restartService runs, and it only broadcasts if
		// the isLogin preference is set.
		if (!isFirstLogin)
		{
			restartService();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		ZXHLog.v("System.out",
				"CIMPushService ==========》 onStartCommand（");

		ServerConfig serverConfig = ConfigAdo.getServerConfig(this);

		// First-start path: clearing the preference sends the next created instance through
		// restartService in onCreate. The service is then moved to the foreground with
		// notification id 1. Exceptions while building the notification are printed and ignored,
		// so the command handling below still runs.
		if (isFirstLogin)
		{
			UPreference.putBoolean(this,
					"isFirstLogin", false);
			try
			{
				Notification notification = new Notification(
						R.drawable.app_icon58, "title",
						System.currentTimeMillis());
				Intent notificationIntent = intent;
				PendingIntent pintent = PendingIntent.getService(
						this, 0, notificationIntent, 0);
				notification.setLatestEventInfo(this, "Service",
						"service is running", pintent);
				startForeground(1, notification);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Restarted by the system without an intent: reconnect with the stored server config
		if (intent == null)
		{
			// The rebuilt intent has no SERVICE_ACTION extra, so none of the action branches below
			// match it, and this direct connect is the only work done on a restart.
			intent = new Intent(CIMPushManager.ACTION_CONNECTION);
			intent.putExtra(CIMDataConfig.KEY_CIM_SERVIER_HOST,
					serverConfig.server);
			intent.putExtra(CIMDataConfig.KEY_CIM_SERVIER_PORT,
					serverConfig.port);
			manager.connect(serverConfig.server, serverConfig.port);

		}

		String action = intent.getStringExtra(CIMPushManager.SERVICE_ACTION);

		if (CIMPushManager.ACTION_CONNECTION.equals(action))
		{
			String host = intent
					.getStringExtra(CIMDataConfig.KEY_CIM_SERVIER_HOST);
			// The port falls back to 6005 when the caller put no port extra.
			int port = intent.getIntExtra(
					CIMDataConfig.KEY_CIM_SERVIER_PORT, 6005);
			ZXHLog.d("System.out",
					"CIMPushService invoke manager.connect  server : "
							+ host + "  port : " + port);
			manager.connect(host, port);

		}

		if (CIMPushManager.ACTION_SENDREQUEST.equals(action))
		{
			// The uid is stored before sending and is 0 when the extra is absent.
			UserBean.SetUid(getApplicationContext(), intent.getIntExtra(CIMPushManager.KEY_SEND_UID, 0));
			manager.send(intent
					.getSerializableExtra(CIMPushManager.KEY_SEND_BODY));
		}
		if (CIMPushManager.ACTION_SENDOFFREQUEST.equals(action))
		{
			UserBean.SetUid(getApplicationContext(), intent.getIntExtra(CIMPushManager.KEY_SEND_UID, 0));
			manager.send(intent.getSerializableExtra(CIMPushManager.KEY_SEND_BODY), true);
			ZXHLog.d("System.out",
					"ACTION_SENDOFFREQUEST ");
		}

		if (CIMPushManager.ACTION_DISCONNECTION.equals(action))
		{
		}

		if (CIMPushManager.ACTION_SET_CHATINGUSER.equals(action))
		{
			ZXHLog.v("System.out",
					"CIMPushService ==========》 onStartCommand（ ===》ACTION_SET_CHATINGUSER");
			int uid = intent.getIntExtra(
					CIMPushManager.KEY_SEND_BODY, 0);
			UserBean.SetChatingUser(getApplicationContext(), uid);
		}
		if (CIMPushManager.ACTION_SET_CHATTINGGROUP.equals(action))
		{
			ZXHLog.v("System.out",
					"CIMPushService ==========》 onStartCommand（ ===》ACTION_SET_CHATTINGGROUP");
			int grouopId = intent.getIntExtra(
					CIMPushManager.KEY_SEND_BODY, 0);
			UserBean.SetChatingGroup(getApplicationContext(), grouopId);
		}
		if (CIMPushManager.ACTION_DESTORY.equals(action))
		{
			ZXHLog.v("System.out",
					"CIMPushService ==========》 onStartCommand（ ===》ACTION_DESTORY");
			// Tears down the connection, stops the service, then kills the whole process, so
			// nothing after this runs.
			manager.destroy();
			stopSelf();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		if (CIMPushManager.ACTION_APP_DESTROY.equals(action))
		{
			ZXHLog.v("System.out",
					"CIMPushService ==========》 onStartCommand（ ===》ACTION_APP_DESTROY");
			ConfigAdo.appManualDestory(getApplicationContext());
		}

		if (CIMPushManager.ACTION_APP_ALIVE.equals(action))
		{
			ZXHLog.v("System.out",
					"CIMPushService ==========》 onStartCommand（ ===》ACTION_APP_ALIVE");
			ConfigAdo.appKeepALive(getApplicationContext());
		}

		if (CIMPushManager.ACTION_CONNECTION_STATUS.equals(action))
		{
			ZXHLog.v("System.out",
					"CIMPushService ==========》 onStartCommand（ ===》ACTION_CONNECTION_STATUS");
			manager.deliverIsConnected();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which leads to
		// the null-intent path above.
		return START_STICKY;
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		ZXHLog.d("System.out", " into CIMPushService onLowMemory ");
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		ZXHLog.d("System.out", " into CIMPushService onTrimMemory ");
	}

	@Override
	public void onDestroy()
	{
		ZXHLog.d("System.out", " into CIMPushService onDestroy ");
		// A logged-in user therefore triggers the broadcast whenever the service is destroyed.
		restartService();

		super.onDestroy();
	}

	/**
	 * Acts only when the isLogin preference is true: it clears every registered message listener
	 * and broadcasts zxh.user.killapp with the uid from UserBean. The zxh_userid preference is
	 * read only for the log line.
	 */
	private void restartService()
	{
		ZXHLog.d("System.out",
				"restartService try to get uid "
						+ UPreference.getInt(this,
								"zxh_userid", 0));

		boolean isLogin = UPreference.getBoolean(this,
				"isLogin", false);

		if (isLogin)
		{
			CIMListenerManager.removeMessageAllListener();
			Intent intent = new Intent();
			intent.setAction("zxh.user.killapp");
			Bundle bunde = new Bundle();
			bunde.putInt("uid", UserBean.GetUid(getApplicationContext()));
			intent.putExtras(bunde);
			sendBroadcast(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * Callers in the same process can cast this to LocalBinder and call getService to reach the
	 * service directly.
	 */
	private IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder
	{
		public CIMPushService getService()
		{
			return CIMPushService.this;
		}
	}
}
