/*
 * Registration response carrying msg_ld on the BaseMsgInfo header.
 */
package com.selritra.common.bean;

public class RegRespInfo extends BaseMsgInfo {
	public String msg_ld;// Binary '用于AQ型设备加密函数的输入源', 
}
