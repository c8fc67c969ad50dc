package com.galvanix.cim.nio.mutual;

import java.io.Serializable;

/**
 * 服务器推送的消息（OnCIMMessageListener.onMessageReceived 的参数；本服务器只发回复，不发此类消息）
 */
public class Message implements Serializable
{
	private static final long serialVersionUID = 1L;
}
