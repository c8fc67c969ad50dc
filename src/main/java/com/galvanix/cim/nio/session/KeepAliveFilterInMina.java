/*
 * Configures MINA keep-alive so that after 15 seconds of read-and-write idleness a heartbeat is
 * sent, with a 60-second timeout for the reply.
 */
package com.galvanix.cim.nio.session;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.keepalive.KeepAliveFilter;

/**
 * 保持心跳连接的处理程序
 * 
 */
public class KeepAliveFilterInMina extends KeepAliveFilter {
	private static final int HEARTBEATRATE = 15;// 心跳频率 时间
	private static final int IDELTIMEOUT = 60;// 超时时间

	public KeepAliveFilterInMina() {

		super(new KeepAliveMessageFactoryImpl(), IdleStatus.BOTH_IDLE,
				new KeepAliveRequestTimeoutHandlerImpl(), HEARTBEATRATE,
				IDELTIMEOUT);
		// Idle events are consumed here rather than passed on to later filters.
		setForwardEvent(false);
	}

}
