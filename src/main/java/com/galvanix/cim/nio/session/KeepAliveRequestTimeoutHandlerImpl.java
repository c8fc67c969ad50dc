/*
 * Reacts to a missed heartbeat reply from MINA's keep-alive filter by logging it and closing the
 * session.
 */
package com.galvanix.cim.nio.session;

import com.selritra.soj.utils.ZXHLog;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

/**
 * 心跳超时处理接口
 *
 */
public class KeepAliveRequestTimeoutHandlerImpl implements KeepAliveRequestTimeoutHandler {

	@Override
	public void keepAliveRequestTimedOut(KeepAliveFilter keepalivefilter,IoSession session) throws Exception {
		ZXHLog.d("System.out", "心跳超时！");
		// Passing true closes the session at once without flushing queued writes.
		session.close(true);
	}

}
