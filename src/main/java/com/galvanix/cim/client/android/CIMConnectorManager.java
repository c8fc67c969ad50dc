package com.galvanix.cim.client.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvanix.cim.nio.filter.ClientMessageDecoder;
import com.galvanix.cim.nio.filter.ClientMessageEncoder;
import com.galvanix.cim.nio.session.KeepAliveFilterInMina;
import com.galvanix.cim.nio.session.KeepAliveMessageFactoryImpl;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.ZXHLog;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 长连接管理（运行在 CIMPushService 中）：连接、发送、收包，并以广播通知主程序
 */
public class CIMConnectorManager extends IoHandlerAdapter
{
	public static final String ACTION_CONNECTION_SUCCESS = "com.galvanix.cim.CONNECTION_SUCCESS";
	public static final String ACTION_CONNECTION_FAILED = "com.galvanix.cim.CONNECTION_FAILED";
	public static final String ACTION_CONNECTION_CLOSED = "com.galvanix.cim.CONNECTION_CLOSED";
	public static final String ACTION_SESSION_CREATE = "com.galvanix.cim.SESSION_CREATE";
	public static final String ACTION_UNCAUGHT_EXCEPTION = "com.galvanix.cim.UNCAUGHT_EXCEPTION";
	public static final String ACTION_SENT_SUCCESS = "com.galvanix.cim.SENT_SUCCESS";
	public static final String ACTION_REPLY_RECEIVED = "com.galvanix.cim.REPLY_RECEIVED";
	public static final String ACTION_CONNECTION_STATUS = "com.galvanix.cim.CONNECTION_STATUS";
	/** 应用在后台时收到的消息交给 OffLinePushReciver */
	public static final String ACTION_OFFLINE_NOTIFY = "zxh.offline.notify.MSG";
	public static final String KEY_EXCEPTION = "exception";
	public static final String KEY_SENT_BODY = "sentBody";
	public static final String KEY_REPLY_BODY = "replyBody";
	public static final String KEY_STATUS = "status";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/** 连接失败后，下次连接前等待的时间 */
	private static final int RETRY_INTERVAL = 5 * 1000;

	private static CIMConnectorManager manager;
	private Context context;
	private NioSocketConnector connector;
	private volatile IoSession session;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private boolean lastFailed;
	private volatile boolean destroyed;
	/** 不发送成功广播的消息（不触发离线消息的获取） */
	private final Set<Object> silentBodies = Collections.synchronizedSet(Collections
			.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

	private CIMConnectorManager(Context context)
	{
		this.context = context;
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
		connector.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(new ClientMessageEncoder(), new ClientMessageDecoder()));
		connector.getFilterChain().addLast("heartbeat", new KeepAliveFilterInMina());
		connector.setHandler(this);
	}

	public static synchronized CIMConnectorManager getManager(Context context)
	{
		if (manager == null)
		{
			manager = new CIMConnectorManager(context);
		}
		return manager;
	}

	public static boolean netWorkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private boolean isConnected()
	{
		IoSession s = session;
		return s != null && s.isConnected();
	}

	public void connect(final String host, final int port)
	{
		if (destroyed)
		{
			return;
		}
		if (!netWorkAvailable(context))
		{
			Intent intent = new Intent(ACTION_CONNECTION_FAILED);
			intent.putExtra(KEY_EXCEPTION, new NetWorkDisableException());
			broadcast(intent);
			return;
		}
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if (isConnected())
				{
					return;
				}
				try
				{
					if (lastFailed)
					{
						Thread.sleep(RETRY_INTERVAL);
					}
					ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
					future.awaitUninterruptibly();
					if (future.isConnected())
					{
						lastFailed = false;
						session = future.getSession();
						broadcast(new Intent(ACTION_CONNECTION_SUCCESS));
						return;
					}
					failed(host, port, future.getException());
				} catch (Exception e)
				{
					failed(host, port, e);
				}
			}
		});
	}

	private void failed(String host, int port, Throwable e)
	{
		if (destroyed)
		{
			return;
		}
		lastFailed = true;
		ZXHLog.d("System.out", "CIMConnectorManager connect " + host + ":" + port + " failed " + e);
		Intent intent = new Intent(ACTION_CONNECTION_FAILED);
		intent.putExtra(KEY_EXCEPTION, (Serializable) e);
		broadcast(intent);
	}

	public void send(Object body)
	{
		send(body, false);
	}

	/**
	 * @param silent true 时发送后不发 SENT_SUCCESS 广播（不随后获取离线消息）
	 */
	public void send(Object body, boolean silent)
	{
		IoSession s = session;
		if (body == null)
		{
			return;
		}
		if (s == null || !s.isConnected())
		{
			ZXHLog.d("System.out", "CIMConnectorManager not connected, not sent : " + body);
			return;
		}
		if (silent)
		{
			silentBodies.add(body);
		}
		s.write(body);
	}

	public void destroy()
	{
		destroyed = true;
		executor.shutdownNow();
		IoSession s = session;
		if (s != null)
		{
			s.closeNow();
		}
		connector.dispose();
		synchronized (CIMConnectorManager.class)
		{
			if (manager == this)
			{
				manager = null;
			}
		}
	}

	public void deliverIsConnected()
	{
		Intent intent = new Intent(ACTION_CONNECTION_STATUS);
		intent.putExtra(KEY_STATUS, isConnected());
		broadcast(intent);
	}

	private void broadcast(Intent intent)
	{
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void sessionCreated(IoSession iosession)
	{
		iosession.setAttribute(KeepAliveMessageFactoryImpl.KEY_CONTEXT, context);
	}

	@Override
	public void sessionOpened(IoSession iosession)
	{
		ZXHLog.d("System.out", "CIMConnectorManager sessionOpened " + iosession.getRemoteAddress());
		session = iosession;
		broadcast(new Intent(ACTION_SESSION_CREATE));
	}

	@Override
	public void sessionClosed(IoSession iosession)
	{
		ZXHLog.d("System.out", "CIMConnectorManager sessionClosed");
		if (session == iosession)
		{
			session = null;
		}
		if (!destroyed)
		{
			broadcast(new Intent(ACTION_CONNECTION_CLOSED));
		}
	}

	@Override
	public void exceptionCaught(IoSession iosession, Throwable cause)
	{
		ZXHLog.d("System.out", "CIMConnectorManager exceptionCaught " + cause);
		if (!destroyed)
		{
			broadcast(new Intent(ACTION_UNCAUGHT_EXCEPTION));
		}
	}

	@Override
	public void messageReceived(IoSession iosession, Object message)
	{
		// 应用在后台时交给离线消息接收器，否则交给已注册的监听器
		Intent intent;
		if (ConfigAdo.getAppStatus(context))
		{
			intent = new Intent(ACTION_OFFLINE_NOTIFY);
			intent.putExtra("obj", (Serializable) message);
		} else
		{
			intent = new Intent(ACTION_REPLY_RECEIVED);
			intent.putExtra(KEY_REPLY_BODY, (Serializable) message);
		}
		broadcast(intent);
	}

	@Override
	public void messageSent(IoSession iosession, Object message)
	{
		if (!silentBodies.remove(message))
		{
			Intent intent = new Intent(ACTION_SENT_SUCCESS);
			intent.putExtra(KEY_SENT_BODY, message.toString());
			broadcast(intent);
		}
	}
}
