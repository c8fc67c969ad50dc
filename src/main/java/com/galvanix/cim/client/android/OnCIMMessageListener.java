/*
 * Declares the callbacks a client implements to learn about network changes and connection
 * success, closing and status. It also covers replies to requests, pushed messages, and the finish
 * event raised after a notification is shown.
 */
package com.galvanix.cim.client.android;

import android.net.NetworkInfo;

import com.galvanix.cim.nio.mutual.Message;

import java.io.Serializable;

public interface OnCIMMessageListener
{
	/**
	 * 客户端未插入TCP网络ACTION
	 */
	void onNetworkChanged(NetworkInfo info);
	
	/**
	 * 连接断开ACTION
	 */
	void onConnectionClosed();

	/**
	 * 请求返回ACTION
	 */
	void onReplyReceived(Serializable body);

	/**
	 * 收到服务器推送消息ACTION
	 */
	void onMessageReceived(Message message);

	/**
	 * 收到服务器推送消息——显示在通知栏 之后的 抛出的 finish 事件
	 */
	void finish();

	/**
	 * 连接Server——
	 */
	void onConnectionSucceed();
	
	/**
	 * 连接状态
	 */
	void onConnectionStatus(boolean status);
}
