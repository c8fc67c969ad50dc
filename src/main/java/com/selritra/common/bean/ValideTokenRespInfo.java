/*
 * Adds tm and configdata to BaseMsgInfo; configdata stays null until it is assigned.
 */
package com.selritra.common.bean;

public class ValideTokenRespInfo extends BaseMsgInfo {
	public long tm = 0;
	public ConnServerData configdata ;
}
