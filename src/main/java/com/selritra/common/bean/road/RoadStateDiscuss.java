package com.selritra.common.bean.road;

import java.io.Serializable;

/**
 * 评论对象
 */
public class RoadStateDiscuss implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The String fields start null, unlike the empty-string defaults in RidersHelpDiscussBean.
	 */
	public int discussid;
	public int user_id;//int 评论人ID
	public String nick_name;//string 评论人昵称
	public String user_pic;//string 评论人头像
	public String content;//内容，文字信息或者语音文件路径
	public String tm;//发布评论时间
	public int reply_user_id = 0; //被回复人的ID
	public String reply_nick_name; //被回复人的昵称
}
