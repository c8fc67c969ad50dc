package com.galvanix.cim.client.android;

/**
 * 手机无网络时连接失败的异常
 */
public class NetWorkDisableException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NetWorkDisableException()
	{
		super("network is not available");
	}
}
