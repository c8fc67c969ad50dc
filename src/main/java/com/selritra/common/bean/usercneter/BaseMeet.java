/*
 * Serializable record of one meeting: a time value and location text.
 */
package com.selritra.common.bean.usercneter;

import java.io.Serializable;

public class BaseMeet implements Serializable {
	private static final long serialVersionUID = 1L;
	public int meet_time = 0;
	public String locate = "";
}
