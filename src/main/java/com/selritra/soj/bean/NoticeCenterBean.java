package com.selritra.soj.bean;

/**消息中心list item每一项显示的数据*/
public class NoticeCenterBean {

	public String noticeText; //显示的文字
	
	public String noticeContent; //显示的内容
	
	/**
	 * Kept as a String, so it is shown as given rather than treated as a number.
	 */
	public String noticeCount; //显示数字
	
	public int iconID;//箭头显示
	
	public int noticeIcon;//显示的图标
	
	/**消息类型*/
	public String MT;
}
