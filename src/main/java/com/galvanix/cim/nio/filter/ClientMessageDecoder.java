package com.galvanix.cim.nio.filter;

import com.galvanix.cim.nio.handler.ObjectHandler;
import com.galvanix.cim.nio.session.KeepAliveMessageFactoryImpl;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 对服务器发来的数据解码：UTF-8 文本，以字节 8 结束一个包。心跳包原样交给心跳过滤器，其余交给 ObjectHandler 转成对象
 */
public class ClientMessageDecoder extends CumulativeProtocolDecoder
{
	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception
	{
		int start = in.position();
		for (int i = start; i < in.limit(); i++)
		{
			if (in.get(i) == 8)
			{
				byte[] bt = new byte[i - start];
				in.get(bt);
				in.get();
				String data = new String(bt, "UTF-8");
				if (KeepAliveMessageFactoryImpl.HEARTBEAT_REQUEST.equals(data)
						|| KeepAliveMessageFactoryImpl.HEARTBEAT_RESPONSE.equals(data))
				{
					out.write(data);
				} else
				{
					Object message = ObjectHandler.mappingMessageObject(data);
					if (message != null)
					{
						out.write(message);
					}
				}
				return true;
			}
		}
		return false;
	}
}
