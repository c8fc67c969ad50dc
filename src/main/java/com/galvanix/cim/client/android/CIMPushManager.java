package com.galvanix.cim.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selritra.common.bean.ConnectReqInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;

/**
 * 长连接的入口：每个操作都以一个 Intent 交给 CIMPushService 执行（SERVICE_ACTION 指明操作）
 */
public class CIMPushManager
{
	public static final String SERVICE_ACTION = "SERVICE_ACTION";
	public static final String KEY_SEND_BODY = "KEY_SEND_BODY";
	public static final String KEY_SEND_UID = "KEY_SEND_UID";

	public static final String ACTION_CONNECTION = "ACTION_CONNECTION";
	public static final String ACTION_SENDREQUEST = "ACTION_SENDREQUEST";
	public static final String ACTION_SENDOFFREQUEST = "ACTION_SENDOFFREQUEST";
	public static final String ACTION_DISCONNECTION = "ACTION_DISCONNECTION";
	public static final String ACTION_SET_CHATINGUSER = "ACTION_SET_CHATINGUSER";
	public static final String ACTION_SET_CHATTINGGROUP = "ACTION_SET_CHATTINGGROUP";
	public static final String ACTION_DESTORY = "ACTION_DESTORY";
	public static final String ACTION_APP_DESTROY = "ACTION_APP_DESTROY";
	public static final String ACTION_APP_ALIVE = "ACTION_APP_ALIVE";
	public static final String ACTION_CONNECTION_STATUS = "ACTION_CONNECTION_STATUS";

	private static CIMPushManager instance;

	public static synchronized CIMPushManager getInstance()
	{
		if (instance == null)
		{
			instance = new CIMPushManager();
		}
		return instance;
	}

	private static Intent serviceIntent(Context context, String action)
	{
		Intent intent = new Intent(context, CIMPushService.class);
		intent.putExtra(SERVICE_ACTION, action);
		return intent;
	}

	/**
	 * 连接服务器 host:port
	 */
	public static void init(Context context, String host, int port)
	{
		CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_CIM_DESTORYED, false);
		CIMDataConfig.putString(context, CIMDataConfig.KEY_CIM_SERVIER_HOST, host);
		CIMDataConfig.putInt(context, CIMDataConfig.KEY_CIM_SERVIER_PORT, port);
		Intent intent = serviceIntent(context, ACTION_CONNECTION);
		intent.putExtra(CIMDataConfig.KEY_CIM_SERVIER_HOST, host);
		intent.putExtra(CIMDataConfig.KEY_CIM_SERVIER_PORT, port);
		context.startService(intent);
	}

	/**
	 * 用保存的服务器地址重新连接
	 */
	public static void init(Context context)
	{
		init(context, CIMDataConfig.getString(context, CIMDataConfig.KEY_CIM_SERVIER_HOST),
				CIMDataConfig.getInt(context, CIMDataConfig.KEY_CIM_SERVIER_PORT));
	}

	/**
	 * 登录后开启长连接：记下当前账号（连接建立后以它绑定），连接保存的服务器
	 */
	public void startConnectIMSocket(Context context)
	{
		CIMDataConfig.putInt(context, CIMDataConfig.KEY_ACCOUNT, UserBean.GetUid(context));
		init(context);
	}

	public void sendRequest(Context context, BaseJson body)
	{
		Intent intent = serviceIntent(context, ACTION_SENDREQUEST);
		intent.putExtra(KEY_SEND_BODY, body);
		intent.putExtra(KEY_SEND_UID, UserBean.GetUid(context));
		context.startService(intent);
	}

	/**
	 * 发送但不获取离线消息
	 */
	public static void sendNoAccountRequest(Context context, ConnectReqInfo body)
	{
		Intent intent = serviceIntent(context, ACTION_SENDOFFREQUEST);
		intent.putExtra(KEY_SEND_BODY, body);
		intent.putExtra(KEY_SEND_UID, body.suid);
		context.startService(intent);
	}

	/**
	 * 询问连接状态，结果回到监听器的 onConnectionStatus
	 */
	public void detectIsConnected(Activity activity)
	{
		activity.startService(serviceIntent(activity, ACTION_CONNECTION_STATUS));
	}

	public static void setChatingUser(Context context, int uid)
	{
		Intent intent = serviceIntent(context, ACTION_SET_CHATINGUSER);
		intent.putExtra(KEY_SEND_BODY, uid);
		context.startService(intent);
	}

	public static void setChatingGroup(Context context, int groupId)
	{
		Intent intent = serviceIntent(context, ACTION_SET_CHATTINGGROUP);
		intent.putExtra(KEY_SEND_BODY, groupId);
		context.startService(intent);
	}

	/**
	 * 断开长连接，不再自动绑定账号，直到再次 init
	 */
	public static void destory(Context context)
	{
		CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_CIM_DESTORYED, true);
		context.startService(serviceIntent(context, ACTION_DESTORY));
	}

	public static void appDestory(Context context)
	{
		context.startService(serviceIntent(context, ACTION_APP_DESTROY));
	}
}
