/*
 * Serializable settings record: three integers defaulting to 0 and two report time strings
 * defaulting to empty.
 */
package com.selritra.common.bean.usercneter;

import java.io.Serializable;

public class PushSetBean implements Serializable {
	public int isopen = 0;
	public int reportfav = 0;
	public int reportnear = 0;
	public String report_am = "";
	public String report_pm = "";
}
