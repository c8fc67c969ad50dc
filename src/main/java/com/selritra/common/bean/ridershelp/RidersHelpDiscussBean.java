/*
 * Serializable comment record that also carries the nickname, picture, id and content of the
 * comment it replies to.
 */
package com.selritra.common.bean.ridershelp;

import java.io.Serializable;

/**
 * 评论对象
 */
public class RidersHelpDiscussBean implements Serializable {

	public int discussid = 0;
	public int user_id = 0;
	public String nick_name = "";
	public String user_pic = "";
	public String contenttype = "";
	/**
	 * Size of this comment's own content, paired with contenttype the way reply_size pairs with
	 * reply_contenttype.
	 */
	public int size = 0;
	public String content = "";// 评论内容
	public String tm = "";// 评论时间
	public int isbest = 0;  //是否最佳
	
	public int reply_id = 0;// 回复评论ID，当主要评论ID=0时代表发布，否则是对评论的评论
	public String reply_nick_name = "";// 被回复人的昵称
	public String reply_contenttype = "";// txt代表文字 mp3代表语音
	public String reply_content = "";// 回复评论内容，文字信息或者语音文件
	public int reply_size = 0;// 语音文件大小
	public int floor = 0;//楼层

	public String reply_user_pic = "";// 被回复人的头像地址
	/**
	 * Starts at 0, like reply_id, until a reply target is set.
	 */
	public int reply_user_id = 0; // 被回复人的ID
}
