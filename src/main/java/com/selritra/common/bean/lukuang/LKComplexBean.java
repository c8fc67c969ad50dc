/*
 * Serializable record of an id, report time and content, starting at zero and empty strings.
 */
package com.selritra.common.bean.lukuang;

import java.io.Serializable;

public class LKComplexBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id = 0;
	public String report_time = "";
	public String content = "";
}
