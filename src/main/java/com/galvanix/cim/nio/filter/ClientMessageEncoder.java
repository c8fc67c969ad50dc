/*
 * Encodes each outgoing message as the UTF-8 bytes of its toString followed by one terminating
 * byte 8; for example, "ab" becomes 3 bytes. The buffer starts at 320 bytes, grows as needed, and
 * is flipped so that exactly the written bytes are sent.
 */
package com.galvanix.cim.nio.filter;

import com.selritra.common.util.UDateTime;
import com.selritra.soj.utils.ZXHLog;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 对数据包进行编码：UTF-8 文本后接结束字节 8
 */
public class ClientMessageEncoder extends ProtocolEncoderAdapter
{
	@Override
	public void encode(IoSession iosession, Object message,
			ProtocolEncoderOutput out) throws Exception
	{
		ZXHLog.v("sendTime", UDateTime.getNowTime());
		
		IoBuffer buff = IoBuffer.allocate(320).setAutoExpand(true);
		byte[] bt = message.toString().getBytes("UTF-8");
		buff.put(bt);
		buff.put((byte) 8);
		buff.flip();
		out.write(buff);
		
	}

}
