/*
 * Adds an int user_id, suname, suicon and a long tm to BaseMsgInfo.
 */
package com.selritra.common.bean;

public class RescueMsgInfo extends BaseMsgInfo {
	public int user_id = 0;
	public String suname = "";
    public String suicon = "";
    public long tm = 0;
}
