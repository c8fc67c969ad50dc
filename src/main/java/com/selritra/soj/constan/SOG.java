/*
 * Groups the app's shared constants into nested holder classes: string keys for extras and
 * settings, numeric type codes, module ids, and request or action codes. Two helpers turn codes
 * into text: parsePoint maps a reward type code to its label, and CTrip.Group pairs each enum
 * constant with a numeric code that toString returns. Nothing here holds changing state; every
 * field is a compile-time constant or an enum value.
 */
package com.selritra.soj.constan;

public class SOG {

	public static final String LOC_NODEFAULT="loc_nodefaut";//没有默认位置
	
	public static final String INVITECODE="invite_code";//注册过程传递的邀请码

	public static final String FALUKUANG_JIESHAO="FALUKUANG_JIESHAO";
	public static final String YUWOXIANGGUAN="yuwoxiangguan";
	public static class Action{
		/**
		 * The value equals the fully qualified name of UserSingleChatActivity.
		 */
		public final static String ACTION_SINGLECHAT = "com.selritra.soj.chat.UserSingleChatActivity";
	}
	
	/**
	 * Group type codes 1, 2, 3 and 9; no two of them share a value.
	 */
	public static class GroupType{
		public final static int YHJS = 1;
		public final static int MIMAQUN = 2; //密码群
		public final static int TONGCHEXINGQUN = 3; //同车型
		public final static int CHEZHUQUN = 9;
	}
	
	/**
	 * 消息类型
	 */
	public static class FileType {
		public static final String TEXT = "text";
		public static final String IMAGE = "image";	
		public static final String	AMR = "amr";
	}
	/**
	 * Reward type codes 1 to 4, which parsePoint turns into labels.
	 */
	public static class Point {
		/**
		 * 积分
		 */
		public static final int POINT = 1;
		/**
		 * 鲜花
		 */
		public static final int FLOWER = 2;
		/**
		 * 勋章
		 */
		public static final int MEDAL = 3;
		/**
		 * 红包
		 */
		public static final int MONEY = 4;
		
		/**
		 * Returns the label for a reward type; any code outside 1 to 4, for example 0 or 9, falls
		 * to the default and keeps the initial label, the same one POINT gets.
		 */
		public static String parsePoint(int type) {
			String result = "积分";
			switch (type) {
			case POINT:
				result = "积分";
				break;
			case FLOWER:
				result = "鲜花";
			break;
			case MEDAL:
				result = "勋章";
			break;
			case MONEY:
				result = "红包";
			break;
			default:
				break;
			}
			return result;
		}
	}
	
	
	/**
	 * 模块ID
	 */
	public static class Module {
		/** 公共  */
		public static final int OTHER = 90;
		/** 共享（为车友） */
		public static final int RIDERSHELP = 70;
		/** 车友   */
		public static final int USER = 10;
		/** 车队   */
		public static final int CARGROUP = 20;
		/** 腾讯路况  */
		public static final int ROADSTATE = 80;
		/** 地图找车  */
		public static final int FINDCAR = 15;
		/** 救援  */
		public static final int RESCUE = 40;
		/**
		 * Module ids are spaced in tens from 10 to 90, with FINDCAR at 15 and IWANTSHOW at 16
		 * between USER and CARGROUP; every id in this class is distinct.
		 */
		public static final int TALKTALKTALK = 30;
		/** 游记  */
		public static final int CTRIP = 60;
		/** 拼车 */
		public static final int FREERIDE = 50;
		public static final int IWANTSHOW = 16;
	}
	
	/**
	 * The SENDCODE values are flags for the verification code step, while 81 to 87 are request
	 * codes; the two ranges do not overlap.
	 */
	public static class Common {
		public final static int SENDCODE_REGISTER = 1; //通过接口 获取注册验证码 状态标识
		public final static int SENDCODE_FINDORCHANGE_PWD = 2; //找回密码/更改手机 状态标识
		public final static int TAKE_PHOTO = 81;
		public final static int SELECT_POINT = 82;
		public final static int POST_DELAY = 83; //主线程延迟操作
		public final static int I_HTTP_GETUSEREINFO = 84; //获取用户信息	
		public final static int I_HTTP_GETPHONECALL_TOKEN = 85; //get PhoneCall Token
		public final static int I_HTTP_GETBAIDU_POIINFO = 86; //get Baidu POI info
		public final static int I_CREATE_TAG = 87; //create tag
	}
	
	/**
	 * 系统设置键值区域
	 *
	 */
	public static class Setting {
		/**
		 * Each setting key's string equals its field name.
		 */
		public final static String NO_DISTURB_KEY = "NO_DISTURB_KEY";
		public final static String PROMPT_VIBRATION_KEY = "PROMPT_VIBRATION_KEY";
		public final static String NEAR_ROAD_STATE_KEY = "NEAR_ROAD_STATE_KEY";
		public final static String DRIVER_KEY = "DRIVER_KEY";
		
		/** 已关注的路况ID key*/
		public final static String FOCUS_ROAD_KEY = "FOCUS_ROAD_KEY";
		
		/** 是否使用消息推送服务  key*/
		public final static String MSG_PUSH_SERVICE_KEY = "MSG_PUSH_SERVICE_KEY";
	}
	
	/**
	 * 注册页面的用途
	 */
	public static class Register {
		/**
		 * I_ACTION_REGISTER(11)                             作为注册
		 * I_ACTION_FORGETPASSWORD(12)          作为忘记密码
		 * I_ACTION_REPLACEPHONENUMBER(13)   作为更换手机号码
		 * I_ACTION_SELECTCAR(14)                       作为注册时选择车型
		 * I_ACTION_SELECTCARMODEL(15)            选择车型
		 * REGISTER_REQUESTLOCATION(16)                     注册获取当前位置
		 */
		public final static int I_ACTION_REGISTER = 11;
		/**
		 * Action codes 11 to 16 run in sequence; I_ACTION_CHECK_PHONE at 133 stands apart from
		 * that range.
		 */
		public final static int I_ACTION_FORGETPASSWORD = 12;
		public final static int I_ACTION_REPLACEPHONENUMBER = 13;
		public final static int I_ACTION_SELECTCAR = 14;
		public final static int I_ACTION_SELECTCARMODEL = 15;
		public final static int REGISTER_REQUESTLOCATION = 16;
		public final static int I_ACTION_CHECK_PHONE = 133; //判断是否已经拥有账户
	}
	
	public static class OnlineChat {
		/**
		 * 口令
		 */
		public static final int I_ACTION_JOIN_GROUP = 31;
		/**
		 * 切换成在线聊天群
		 */
		public static final int I_ACTION_CHANGE_GROUP = 32;
		/**
		 * 加入同车型群
		 */
		public static final int I_ACTION_JOIN_SAMECARGROUP = 33;
	}

	/**
	 * 车友共享功能
	 * 
	 */
	public static class RidersHelp {
		public final static String RIDERSHELP_LOCAL_TAGS = "ridershelp_local_tags";
		/**
		 * 与我相关
		 */
		public static class YuWoXiangGuan{
			public static final int NEWEST = 1;
			public static final int HISTORY = 2;
		}
		public static class Type {
			public final static int PEOPLEATTENTION = 1; //关注的人
			public final static int GUESSFAV = 2; //猜你喜欢
			public final static int FAV = 3; // 收藏
		}
	}
	
	/**
	 * 游记获取数据
	 * 
	 */
	public static class CTrip {
		//用户车队意向类型
		public static class Type{
			public static final int JINXING = 1;//进行中
			public static final int BAOMING = 2;//报名
			public static final int JINGHUA = 3;//精华
		}
		
		//组队状态 1 组队中  0 没组队 OPEN 开  CLOSE 关闭
		public static enum Group{
			/**
			 * INGROUP and OPEN share code 1, so getValue and toString cannot tell them apart;
			 * compare the enum constants themselves, or use name(), where that difference matters.
			 */
			INGROUP(1),
			NOTINGROUP(0),
			OPEN(1),
			CLOSE(2);
		    /**
		     * Assigned only by the constructor and not changed afterwards.
		     */
		    private int nCode ; 

		    private Group( int _nCode) 
		    { 
		        this.nCode = _nCode; 
		    } 

		    public int getValue(){ return nCode; }

		    /**
		     * Returns the numeric code instead of the constant name, so String.valueOf or
		     * concatenation yields "1" for INGROUP or OPEN, "0" for NOTINGROUP and "2" for CLOSE.
		     */
		    @Override
		    public String toString(){ return String.valueOf(nCode); }
		}
		
		/**
		 * 推荐 
		 *
		 */
		public static class Recommend {
			public static final int WHICH_RECOMMEND_MOTORCADE = 1; //车队
			public static final int WHICH_RECOMMEND_CARFRIEND = 2; //车友
		}
	}
	
	public static class Parking {
		/**
		 * I_ACTION_PARKING_SHAREPARK(41)                         百度停车场
		 * I_ACTION_QUERYPARKING(42)                                    搜索停车场
		 * I_ACTION_PARKING_CAR(43)                                    	点击圈子中的归属个人车位
		 * I_ACTION_PARKING_EASYFINDCAR(44)                       个人信息，点击简易找车按钮
		 * I_ACTION_PARKING_BAIDU(45)                                  圈子跳转
		 * I_HTTP_SEARCH_AROUND_CARFRIEND(46)             搜索周边车友
		 * I_HTTP_SEARCH_POINT_CARFRIEND(47)               跳转地图找车界面
		 */
		public static final int I_ACTION_PARKING_SHAREPARK = 41;
		public static final int I_ACTION_QUERYPARKING = 42;
		public static final int I_ACTION_PARKING_CAR = 43;
		public static final int I_ACTION_PARKING_EASYFINDCAR = 44;
		public static final int I_ACTION_PARKING_BAIDU = 45;
		public static final int I_HTTP_SEARCH_AROUND_CARFRIEND = 46;
		public static final int I_HTTP_SEARCH_POINT_CARFRIEND = 47;
	}

	public static class Rescue {
		/**
		 * I_HTTP_GETRESCUELISTBY_LATLNG(51)        获取附近的救援列表
		 * I_HHTP_GETRESCUELISTBY_SUPPROTID(52)    根据支援ID获取救援列表
		 * I_ACTION_SENDRESCUE_REQUEST(53)              发布救援单
		 * I_HTTP_VALIDE_RESCUE(54)                                          验证救援单是否过期
		 * I_HTTP_RESCUE_DETAILS(55)                                        获取救援单详情信息
		 * I_HTTP_RESCUE_RELATIONHELPER(56)                   联系帮助者，请求对话
		 * I_HTTP_RESCUE_THANK(57)                                         向帮助者表示谢意
		 * I_HTTP_RESCUE_GETSNB(58)
		 */
		public static final int I_HTTP_GETRESCUELISTBY_LATLNG = 51;
		/**
		 * Rescue codes run 51 to 58; Register (11 to 16 and 133), Traffic, OnlineChat, Parking and
		 * Common's 81 to 87 each sit in a separate range, so no two action or request codes across
		 * these groups share a value.
		 */
		public static final int I_HHTP_GETRESCUELISTBY_SUPPROTID = 52;
		public static final int I_ACTION_SENDRESCUE_REQUEST = 53;
		public static final int I_HTTP_VALIDE_RESCUE = 54;
		public static final int I_HTTP_RESCUE_DETAILS = 55;
		public static final int I_HTTP_RESCUE_RELATIONHELPER = 56;
		public static final int I_HTTP_RESCUE_THANK = 57;
		public static final int I_HTTP_RESCUE_GETSNB = 58;

	}
	
	public static class Traffic {
		/**
		 * TRAFFICRADIO_MODE_ROADCHECK(24)	路况排查
		 * I_HTTP_TRAFFICSTATE_ROUND(25) 	X圈路况
		 * I_HTTP_TRAFFICSTATE_ROADPLANE(26)展示腾讯路况
		 */
		public static final int TRAFFICRADIO_MODE_RADIO = 21;
		
		/**
		 * The declared Traffic values cover every number from 21 to 28; REQUEST_ROUTEPLANE takes
		 * 27 even though it is declared between the 24 and 25 entries.
		 */
		public static final int TRAFFICRADIO_MODE_TALK = 22;
		
		public static final int TRAFFICRADIO_MODE_DISCUSS = 23;
		
		public static final int TRAFFICRADIO_MODE_ROADCHECK= 24;
		
		public static final int REQUEST_ROUTEPLANE = 27;

		public static final int I_HTTP_TRAFFICSTATE_ROUND = 25;
		
		public static final int I_HTTP_TRAFFICSTATE_ROADPLANE = 26;
		
		public static final int I_HTTP_TRAFFICSTATE_LONGCLICKROUND = 28;
	}
}
