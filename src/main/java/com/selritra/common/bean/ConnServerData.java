package com.selritra.common.bean;

import java.io.Serializable;

/**
 * The push server's address given at login.
 */
public class ConnServerData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String server = "";
	public int port = 0;
}
