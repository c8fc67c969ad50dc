/*
 * Serializable common phrase with a numeric ID and its text content.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

public class Phrase implements Serializable {
	/**
	 *  常用短语实体类
	 */
	private static final long serialVersionUID = 1L;
	public int rid = 0;
	public String content = "";
}
