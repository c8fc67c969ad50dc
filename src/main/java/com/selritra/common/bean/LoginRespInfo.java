/*
 * Login response: auth key, profile, vehicle details, identity and connection configuration on the
 * BaseMsgInfo header. Its toString is a short summary, not a full dump.
 */
package com.selritra.common.bean;

public class LoginRespInfo extends BaseMsgInfo {
	public String authkey;				// VARCHAR(100) '授权码', 
	public String pwd;					// VARCHAR(100) '密码', 
	public String nick_name;			// VARCHAR(100) '昵称', 
	public String user_pic;				// VARCHAR(100) '头像', 
	public String signature;			// VARCHAR(255) '个性签名', 
	public String tags;				 	// 用户调整的频道偏好
	public int gender;					// 性别
	public String email;				// VARCHAR(100) '用户邮箱',
	public String vcolor;           	// '车颜色', 
	public int driver_type;     	    // Int '车型', 
	public String driver_age;          	// '车龄', 
	public String model_name;         	// '型号', 
	public int is_verify;          		//  '是否认证',

	public long tm;             // BIGINT'时间',
	public int identity;     //身份  1: 车手     2: 陪手
	/**
	 * The constructor leaves this null, so callers must check it before use.
	 */
	public ConnServerData configdata;  // 连接信息

	public String invite_code; // 本人的邀请码

	/**
	 * Defaults: gender 1, identity 1, other numbers 0, strings empty.
	 */
	public LoginRespInfo() {
		authkey = "";
		pwd = "";
		nick_name = "";
		user_pic = "";
		signature = "";
		tags = "";  // 用户调整的频道偏好
		gender = 1;
		email = "";
		vcolor = "";
		driver_type = 0;
		driver_age = "";;
		model_name = "";
		is_verify = 0;
		identity = 1;
		tm = 0;
		invite_code = "";
	}
	/**
	 * Every value is quoted, suid and mt included, and only eight fields appear; pwd, tags,
	 * configdata and the vehicle fields are never written.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();  
		b.append("{");
		b.append("'suid':'" + suid);
		b.append("','mn':'" + mn);
		b.append("','mt':'" + mt);
		b.append("','pn':'" + pn);
		b.append("','msg':'" + msg);
		b.append("','authkey':'" + authkey);
		b.append("','nick_name':'" + nick_name);
		b.append("','user_pic':'" + user_pic);
		b.append("'}");
		return b.toString();
	}
	public String toJsonString() {
		return toString();
	}
}
