package com.galvanix.cim.nio.session;

import android.content.Context;
import android.content.Intent;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * 心跳包：请求 "0x11"，应答 "0x12"，两端相同
 */
public class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory
{
	public static final String HEARTBEAT_REQUEST = "0x11";
	public static final String HEARTBEAT_RESPONSE = "0x12";
	/** 会话属性：发心跳广播用的 Context */
	public static final String KEY_CONTEXT = "context";
	public static final String ACTION_HEARTBEAT = "com.galvanix.cim.HEARTBEAT";

	@Override
	public boolean isRequest(IoSession session, Object message)
	{
		return HEARTBEAT_REQUEST.equals(message);
	}

	@Override
	public boolean isResponse(IoSession session, Object message)
	{
		return HEARTBEAT_RESPONSE.equals(message);
	}

	@Override
	public Object getRequest(IoSession session)
	{
		Context context = (Context) session.getAttribute(KEY_CONTEXT);
		if (context != null)
		{
			Intent intent = new Intent(ACTION_HEARTBEAT);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
		return HEARTBEAT_REQUEST;
	}

	@Override
	public Object getResponse(IoSession session, Object request)
	{
		return HEARTBEAT_RESPONSE;
	}
}
