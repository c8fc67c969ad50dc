package com.selritra.common.bean.usercneter;

/**
 * Adds no fields of its own. Every value comes from UserInfoInList.
 */
public class BlackListUserInfo extends UserInfoInList {
	private static final long serialVersionUID = 1L;
	// suicon suname signature tm
}
