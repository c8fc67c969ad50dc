/*
 * Plain holder for down_url, version and descr, defaulting to empty strings and 0.
 */
package com.selritra.common.bean;

public class VersionInfo {
	public String down_url = "";
	public int version = 0;
	public String descr = "";
}
