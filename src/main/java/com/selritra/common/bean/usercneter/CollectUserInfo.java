/*
 * A UserInfoInList entry extended with an integer rid, defaulting to 0.
 */
package com.selritra.common.bean.usercneter;

public class CollectUserInfo extends UserInfoInList {
	private static final long serialVersionUID = 1L;
	public int rid = 0;
}
