package com.selritra.common.bean;

/**
 * The outcome of a request whose reply is not kept.
 */
public class CResult {
	public int mResultCode = 0;
}
