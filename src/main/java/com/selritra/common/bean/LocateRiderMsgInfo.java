/*
 * Rider message tied to a map coordinate: id, distance, media fields, text and sender profile.
 */
package com.selritra.common.bean;

public class LocateRiderMsgInfo extends MapCoordInfo {

	public int rid;            // BIGINT核心服务生成的消息ID
	public int juli;            // BIGINT核心服务 距离
	public int show_num;              // 自增长编号，同时对应图片站服务ID
	public int size;
	public String date;
	public String mct;
	public String location;
	public String media_id;
	public String content;
	public String nick_name;
	public String user_pic;
	public int user_id;
	/**
	 * Ints start at 0 and strings at empty, so no field is null after construction.
	 */
	public LocateRiderMsgInfo() {
		rid = 0;            // BIGINT核心服务生成的消息ID
		juli = 0;            // BIGINT核心服务 距离
		show_num = 0;              // 自增长编号，同时对应图片站服务ID
		size = 0;
		date = "";
		mct = "";
		location = "";
		media_id = "";
		content = "";
		nick_name = "";
		user_pic = "";
		user_id = 0;
	}
}
