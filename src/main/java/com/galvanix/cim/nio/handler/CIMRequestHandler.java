/*
 * Contract for turning a deserialized request received on a session into a reply body.
 */
package com.galvanix.cim.nio.handler;

import com.galvanix.cim.nio.mutual.ReplyBody;
import com.galvanix.cim.nio.session.CIMSession;

import java.io.Serializable;

public interface CIMRequestHandler {
	
	public ReplyBody process(CIMSession session, Serializable object);

}
