package com.selritra.soj.bean;

/**用户注册使用。存储用户填写的电话号码和昵称*/
public class RegBean {
	
	/**用户填写的电话号码*/
	public String pn;
	
	/**用户填写的昵称*/
	public String mn;
	
	/**电话号码有色存储*/
	public String pnColor = "蓝色";
	/**电话号码类型*/
	public int pnType = 1;
	
	/**通过请求请求到的pn*/
	public String rmn;
	/**通过请求请求到的mn*/
	public String rmnCode;
	
	/**消息*/
	public String msg;
	
}
