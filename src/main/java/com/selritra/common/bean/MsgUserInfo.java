package com.selritra.common.bean;

/**
 * Plain holder for one row. Strings start empty and numbers start at 0.
 */
public class MsgUserInfo {
	public int uid;		// INT '用户id', 
    public String msg ;	// Binary '群名称', 
    public String nick ;	// Binary '昵称'
    public String icon ;	// Binary '头像'
    public int qty;			// Int '消息记录条数'
    public long time;                  // BIGINT '交互时间'
    public MsgUserInfo() {
		uid = 0;		// INT '用户id', 
	    msg = "";	// Binary '群名称', 
	    nick = "";	// Binary '昵称'
	    icon = "";	// Binary '头像'
	    qty = 0;			// Int '消息记录条数'
	    time = 0;                  // BIGINT '交互时间'
    }
}
