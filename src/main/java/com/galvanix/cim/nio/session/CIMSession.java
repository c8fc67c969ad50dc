package com.galvanix.cim.nio.session;

/**
 * 一个长连接会话（CIMRequestHandler.process 的参数）
 */
public class CIMSession
{
}
