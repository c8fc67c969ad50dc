package com.selritra.common.bean;

import java.io.Serializable;

/**
 * Strings start empty and writetime starts at 0. flag and rid start at 1 rather than 0.
 */
public class CarLogInfo implements Serializable {
	public int logid;					// Int '自增长编号'',
	public String date;				// DATETIME '日期', 
	public String item;				// VARCHAR(50) '事件', 
	public String fee;					// VARCHAR(50) '费用', 
	public String merchant;			// VARCHAR(50) '商家', 
	public String mileage;			// VARCHAR(50) '里程', 
	public String remark;				// VARCHAR(100) '备注', 
	public String bills_img; 		// VARCHAR(100) '账单图片',
	public String bills_img_path; // VARCHAR(100) '账单图片分享路径',
	public int flag;					// Int '标识', 
	public int rid;					// Int '已读标识',
	public long writetime;			// Timestamp '记录自增长时间',
	public CarLogInfo () {
		logid = 0;
		date = "";
		item = "";
		fee = "";
		merchant = "";
		mileage = "";
		remark = "";
		bills_img = "";
		bills_img_path = "";
		flag = 1;
		rid = 1;
		writetime = 0;
	}
}
