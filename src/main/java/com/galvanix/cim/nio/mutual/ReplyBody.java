package com.galvanix.cim.nio.mutual;

import java.io.Serializable;

/**
 * CIMRequestHandler.process 的应答
 */
public class ReplyBody implements Serializable
{
	private static final long serialVersionUID = 1L;
}
