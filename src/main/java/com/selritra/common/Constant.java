/*
 * Holds app-wide settings and code tables. The server URLs and the CIM host and port start with
 * built-in defaults, which a static block replaces with JVM system properties when those are set.
 * ChatFlag translates between the app's chat flags and mt message-type strings, and MessageType
 * lists those strings. The other nested types are plain numeric or string codes.
 */
package com.selritra.common;

public class Constant {

	/**
	 * These fields are not final, so the static block below can overwrite them. It runs after
	 * these initializers because it follows them in source order.
	 */
	public static String SERVER_URL = "http://api.example:888/v115.php/";

	public static String IMG_URL = "http://api.example:888";

	public static String CIM_SERVER_HOST = "203.0.113.10";
	public static int CIM_SERVER_PORT = 6005;
	static {
		SERVER_URL = System.getProperty("soj.server.url", SERVER_URL);
		IMG_URL = System.getProperty("soj.img.url", IMG_URL);
		CIM_SERVER_HOST = System.getProperty("soj.cim.host", CIM_SERVER_HOST);
		// The port property goes through Integer.parseInt. A non-numeric value such as "abc"
		// throws NumberFormatException, and the class then fails to initialize with
		// ExceptionInInitializerError.
		CIM_SERVER_PORT = Integer.parseInt(System.getProperty("soj.cim.port", "" + CIM_SERVER_PORT));
	}
	/** 应用程序是否处于后台 */
	public static String isAppInBackground = "isAppInBackground";
	/** 真实的包名 */
	public static String REAL_PACKAGE_NAME = "com.selritra.soj";
	
	/**
	 * Flags 1 to 3 are user-to-user chats; flags 41 to 47 are user-to-group chats.
	 */
	public static class ChatFlag {
		public static final int USER2USER_SIMPLE = 1;
		public static final int USER2USER_PRIVATE = 2;
		public static final int USER2USER_RESCUE = 3;

		public static final int USER2GROUP_YHJS = 41;
		public static final int USER2GROUP_CTRIP = 42;
		public static final int USER2GROUP_TRAFFIC = 43;
		public static final int USER2GROUP_SECRETGROUP = 44;
		public static final int USER2GROUP_CHUZHUQUN = 45;
		public static final int USER2GROUP_SAMECARGROUP = 46;
		public static final int USER2GROUP_NAHAN = 47;

		/**
		 * Maps a chat flag to its mt code. Flags with no case, including USER2USER_PRIVATE and
		 * USER2USER_RESCUE, give "0". Four group flags (YHJS, SECRETGROUP, CHUZHUQUN and
		 * SAMECARGROUP) all give "3009".
		 */
		public static String ReadFlag2Mt(int flag) {
			String mt = "0";
			switch (flag) {
				case USER2USER_SIMPLE:
					mt = "1013";
					break;
				case USER2GROUP_YHJS:
					mt = "3009";
					break;
				case USER2GROUP_CTRIP:
					mt = "6007";
					break;
				case USER2GROUP_TRAFFIC:
					mt = "7005";
					break;
				case USER2GROUP_SECRETGROUP:
					mt = "3009";
					break;
				case USER2GROUP_CHUZHUQUN:
					mt = "3009";
					break;
				case USER2GROUP_SAMECARGROUP:
					mt = "3009";
					break;
				case USER2GROUP_NAHAN:
					mt = "8007";
					break;
				default:
					break;
			}
			return mt;
		}

		/**
		 * Reverses ReadFlag2Mt, but not one-to-one: "3009" always returns USER2GROUP_YHJS, so
		 * CHUZHUQUN (45) maps to "3009" and comes back as 41. Unknown codes return 0. The mt value
		 * must be a decimal integer string, because null or text such as "abc" makes
		 * Integer.parseInt throw.
		 */
		public static int readMt2Flag(String mt) {
			int flag = 0;
			switch (Integer.parseInt(mt)) {
				case 1013:
					flag = USER2USER_SIMPLE;
					break;
				case 3009:
					flag = USER2GROUP_YHJS;
					break;
				case 6007:
					flag = USER2GROUP_CTRIP;
					break;
				case 7005:
					flag = USER2GROUP_TRAFFIC;
					break;
				case 8007:
					flag = USER2GROUP_NAHAN;
					break;
				default:
					break;
			}
			return flag;
		}
	}
	/**
	 * Two separate code sets share this class: GROUP_* for kinds of group and GET_GROUP_* for
	 * query scopes. Their values 1 and 2 overlap, so keep them apart by context.
	 */
	public static class GroupType {
		public static final int GROUP_YHJS = 1;
		public static final int GROUP_SECRET = 2;
		public static final int GROUP_SAMECAR = 3;
		public static final int GROUP_ZIJIANQUN = 9;
		public static final int GROUP_BANNITONGXING = 11;

		public static final int GET_GROUP_ICREATE =  1;
		public static final int GET_GROUP_IJOIN =  2;
		public static final int GET_GROUP_ALL =  3;
	}

	public interface ReqVerifyType {
		String YES = "0"; // 同意对方的请求
		String NO = "1"; // 不同意对方的请求
		String OverTimeCancel = "3"; // 请求超时
	}

	/**
	 * Codes are strings. Five-digit codes such as 30091 or 60021 extend a four-digit base. The
	 * values 1013, 3009, 6007, 7005 and 8007 are the ones ChatFlag.ReadFlag2Mt produces.
	 */
	public interface MessageType {
	    /**停车 **/
		String TYPE_1001 = "1001"; // 停车4- 提供车位信息被获取、

		/**组队 **/
		String TYPE_2001 = "2001"; // 组队4- 收到加入队伍请求、通知申请人加入队伍结果、 邀请人 、等
		String TYPE_2002 = "2002"; // 组队5- 加入队伍成功、 新队员拉入提醒队员
		String TYPE_2003 = "2003"; // 组队6- 队员坐标获取
		
		/**用户建设 **/
		String TYPE_30 = "30"; // 用户建设- 红锋车队
		String TYPE_3001 = "3001"; // 用户建设-自诊盒申请队
		String TYPE_3002 = "3002"; // 用户建设-自诊盒申请队员
		String TYPE_3003 = "3003"; // 用户建设-红豆成员发红豆
		String TYPE_3004 = "3004"; // 用户建设-红豆成员接收消息
		String TYPE_3005 = "3005"; // 用户建设-红豆所有消息
		String TYPE_3006 = "3006"; // 用户建设-红豆成员接收消息
		String TYPE_3007 = "3007"; // 用户建设-红豆接收
		String TYPE_3008 = "3008"; // 用户建设-拒绝红豆申请
		String TYPE_3009 = "3009"; // 用户建设-群聊类型消息
		String TYPE_30091 = "30091"; // 用户建设-群聊类型消息- 建立秘密群消息
		String TYPE_30092 = "30092"; // 用户建设-群聊类型消息- 同骑建群提醒消息
		String TYPE_30093 = "30093"; // 用户建设-群聊类型消息- 一键建群提醒消息
		String TYPE_30094 = "30094"; // 用户建设-群聊类型消息- 车主群提醒消息

		String TYPE_3010 = "3010"; //用户建设-引导队架构上传
		String TYPE_3011 = "3011"; //用户建设-解散群体
	    String TYPE_3012 = "3012"; //用户建设-群体被解散提醒队员
        String TYPE_3013 = "3013"; //用户建设-建立群体提醒
        String TYPE_3014 = "3014"; //用户建设-有人加入群体提醒
        String TYPE_3015 = "3015"; //组队-红豆 警报
        String TYPE_3016 = "3016";  //用户建设-有人离开群体
        
		String TYPE_4001 = "4001";  //救援-申请救援
		String TYPE_4002 = "4002";  //救援-被救援信息推送
		String TYPE_4003 = "4003";  //救援-被救援回复
		String TYPE_4004 = "4004";  //救援-救援完成
		String TYPE_4005 = "4005";  //救援-救援车队信息
		String TYPE_4006 = "4006";  //救援-救援ok提醒
		  
		String TYPE_5001 = "5001";  //商家-商家批量删除
		String TYPE_5002 = "5002";  //商家-删除商家审核
		String TYPE_5003 = "5003";  //商家-类别新增
		String TYPE_5004 = "5004";  //商家-类别删除
		String TYPE_5005 = "5005";  //商家-类别修改
		String TYPE_5006 = "5006";  //商家-新增商家标志信息
		String TYPE_5007 = "5007";  //商家-修改商家标志信息
		String TYPE_5008 = "5008";  //商家-删除商家标志信息
		String TYPE_5009 = "5009";  //商家-标志信息审核
		String TYPE_5010 = "5010";  //商家-新增企业
		String TYPE_5011 = "5011";  //商家-修改企业
		String TYPE_5012 = "5012";  //商家-删除企业
		String TYPE_5013 = "5013";  //商家-审核企业
		String TYPE_5014 = "5014";  //申请成为商家
		String TYPE_5015 = "5015";  //申请成为官方入驻商家
		  
		String TYPE_6001 = "6001";  //发布路况
		String TYPE_6002 = "6002";  //路况周边推送 路况地图消息推送
		String TYPE_60021 = "60021";  //路况广播队伍推送
		String TYPE_6003 = "6003";  //请求路况详情
		String TYPE_60031 = "60031";  //路况详情
		String TYPE_6004 = "6004";  //赞一个 路况赞一个结果推送
		String TYPE_6005 = "6005";  //新增点评
		String TYPE_6006 = "6006";  //点评被删除
		String TYPE_6007 = "6007";  //cTrip群解散提醒
		String TYPE_6008 = "6008";  //cTrip群成员提醒
		String TYPE_6009 = "6009";  //cTrip群成员已加入
		String TYPE_6010 = "6010";  //cTrip群发布语音
		String TYPE_6011 = "6011";  //cTrip群接受语音
		String TYPE_6012 = "6012";   //cTrip接收申请队员
		String TYPE_6013 = "6013";   //cTrip发布信息
		  
		String TYPE_70 = "70";  //划分段
		String TYPE_7001 = "7001";  //开始划分
		String TYPE_7002 = "7002";  //接收划分结果
		String TYPE_7003 = "7003";  //投票
		String TYPE_7004 = "7004";  //通知管理员
		String TYPE_7005 = "7005";  //交流群消息
		String TYPE_7006 = "7006";  //通知群解散
		String TYPE_7007 = "7007";  //通知骑行头盔
		String TYPE_7008= "7008";  //通知全部成员
		String TYPE_7009 = "7009";   //结束划分
		String TYPE_7010 = "7010";    //取消投票
		
		String TYPE_8001 = "8001";  //建立项目组
		String TYPE_8002 ="8002"; //分配任务
		String TYPE_8003 = "8003"; //南侃消息
		String TYPE_8007 = "8007"; //南侃消息
		String TYPE_80071= "80071"; //南侃消息

		String TYPE_9001 = "9001";

		String TYPE_1002 = "1002";  //组队发布路线
		String TYPE_1003 = "1003";  //路线车队推送
		String TYPE_1004 = "1004";  //组队发布坐标
		String TYPE_1005 = "1005";
		String TYPE_1006 = "1006";
		String TYPE_1007 = "1007";
		String TYPE_1008 = "1008";
		String TYPE_1009 = "1009";
		String TYPE_1010 = "1010";
		String TYPE_1011 = "1011";
		String TYPE_1012 = "1012";
		String TYPE_1013 = "1013";
		String TYPE_1014 = "1014";
		String TYPE_1015 = "1015";
		String TYPE_1016 = "1016";
		String TYPE_1017 = "1017";


	}
}
