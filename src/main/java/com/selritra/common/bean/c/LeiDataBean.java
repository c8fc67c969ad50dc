/*
 * Serializable radar data entry in which every field, the IDs and type included, is a string that
 * defaults to empty.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

public class LeiDataBean implements Serializable {

	/**
	 * 雷达数据
	 */
	private static final long serialVersionUID = 1L;

	public String dataid = "";
	public String user_id = "";
	public String type = "";
	public String nick_name = "";
	public String user_pic = "";
	public String content = "";
	public String tm = "";
}
