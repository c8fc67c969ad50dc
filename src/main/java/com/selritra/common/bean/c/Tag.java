/*
 * Serializable tag with a numeric ID and a name.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

public class Tag implements Serializable {
	/**
	 * 标签实体类
	 */
	private static final long serialVersionUID = 1L;
	public int tag_id = 0;
	public String tag_name = "";
}
