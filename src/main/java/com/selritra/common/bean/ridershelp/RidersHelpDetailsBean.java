package com.selritra.common.bean.ridershelp;

import java.io.Serializable;
import java.util.List;

/**
 * No explicit serialVersionUID, so any field change alters the derived id and older serialized
 * copies no longer load.
 */
public class RidersHelpDetailsBean implements Serializable{

	public int questionid = 0;// 话题ID
	public int user_id = 0;// 发布人ID
	public String nick_name = "";// 发布人昵称
	/**
	 * An int code here; LuKuangUserInfo holds gender as a String.
	 */
	public int gender = 0;// 性别
	public String tags = "";// 标签
	public String tm = "";// 发布时间
	public String locate = "";// 发布位置
	public String title = "";// 问题标签
	public String content = "";// 话题内容
	public int tipstype = 0;// 话题类型
	public int tipsnum = 0;// 话题条数
	public int discuss_num = 0; // 评论数
	public int display_num = 0; // 浏览数
	public int iswish = 0; // 是否愿望 0没许愿，1已经许愿
	public int is_solve = 0; // 是否解决 0未解决 1解决
	public int wish_num = 0; // 愿望数
	public String user_pic = "";
	
	public List<RidersHelpMediaFile> file_ld; // 附件列表，包括图片，短视频，语音
	public List<RidersHelpDiscussBean> discuss_ld;
}
