package com.selritra.common.bean.lukuang;

/**
 * Not Serializable, unlike most beans here; both ints start at 0.
 */
public class LuKuangReportBean {

	/**
	 * 举报ID int
	 */
	public int reportid;
	/**
	 * 举报视频数 int
	 */
	public int report_num;
}
