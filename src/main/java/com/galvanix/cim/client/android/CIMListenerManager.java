package com.galvanix.cim.client.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * 消息监听器管理：把长连接的广播（应答、连接成功、断开、连接状态、网络变化）转给已注册的监听器
 */
public class CIMListenerManager
{
	private static final ArrayList<OnCIMMessageListener> cimListeners = new ArrayList<OnCIMMessageListener>();
	private static Context registeredContext;

	private static final BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			ArrayList<OnCIMMessageListener> listeners;
			synchronized (cimListeners)
			{
				listeners = new ArrayList<OnCIMMessageListener>(cimListeners);
			}
			for (OnCIMMessageListener listener : listeners)
			{
				if (CIMConnectorManager.ACTION_REPLY_RECEIVED.equals(action))
				{
					listener.onReplyReceived(intent.getSerializableExtra(CIMConnectorManager.KEY_REPLY_BODY));
				} else if (CIMConnectorManager.ACTION_CONNECTION_SUCCESS.equals(action))
				{
					listener.onConnectionSucceed();
				} else if (CIMConnectorManager.ACTION_CONNECTION_CLOSED.equals(action))
				{
					listener.onConnectionClosed();
				} else if (CIMConnectorManager.ACTION_CONNECTION_STATUS.equals(action))
				{
					listener.onConnectionStatus(intent.getBooleanExtra(CIMConnectorManager.KEY_STATUS, false));
				} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
				{
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					listener.onNetworkChanged(cm.getActiveNetworkInfo());
				}
			}
		}
	};

	public static void registerMessageListener(OnCIMMessageListener listener, Context context)
	{
		synchronized (cimListeners)
		{
			if (!cimListeners.contains(listener))
			{
				cimListeners.add(listener);
			}
		}
		Context app = context.getApplicationContext();
		if (registeredContext != app)
		{
			registeredContext = app;
			IntentFilter filter = new IntentFilter();
			filter.addAction(CIMConnectorManager.ACTION_REPLY_RECEIVED);
			filter.addAction(CIMConnectorManager.ACTION_CONNECTION_SUCCESS);
			filter.addAction(CIMConnectorManager.ACTION_CONNECTION_CLOSED);
			filter.addAction(CIMConnectorManager.ACTION_CONNECTION_STATUS);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			if (Build.VERSION.SDK_INT >= 33)
			{
				app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else
			{
				app.registerReceiver(receiver, filter);
			}
		}
	}

	public static void removeMessageListener(OnCIMMessageListener listener)
	{
		synchronized (cimListeners)
		{
			cimListeners.remove(listener);
		}
	}

	public static void removeMessageAllListener()
	{
		synchronized (cimListeners)
		{
			cimListeners.clear();
		}
	}
}
