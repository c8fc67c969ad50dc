/*
 * Serializable record whose fields are all strings defaulting to empty, score included, except the
 * integer rid.
 */
package com.selritra.common.bean.usercneter;

import java.io.Serializable;

public class PointChange implements Serializable {
	private static final long serialVersionUID = 1L;
	public int rid = 0;
	public String event = "";
	public String prefix = "";
	public String score = "";
	public String tm = "";
	public String module = "";
	public String score_type = "";
}
