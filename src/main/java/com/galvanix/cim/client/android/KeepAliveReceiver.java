/*
 * Receives a broadcast and only writes a fixed heartbeat log line, without reading the context or
 * the intent.
 */
package com.galvanix.cim.client.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selritra.soj.utils.ZXHLog;

/**
 * 心跳广播接收器，目前只记录日志
 */
public class KeepAliveReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent it)
	{
		ZXHLog.d("System.out", "heartbeat : 0x11");
	}
}
