/*
 * Serializable ad record with an int ID, an int display-mode flag, and title, link and image
 * strings that default to empty.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

public class Banner implements Serializable {
	/**
	 * 广告实体类
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 广告ID
	 */
	public int rid = 0;
	/**
	 * 显示方式
	 */
	public int flag = 0;
	/**
	 * 广告标题
	 */
	public String title = "";
	/**
	 * 广告链接
	 */
	public String url = "";
	/**
	 * 广告图标
	 */
	public String image = "";
}
