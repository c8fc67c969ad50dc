/*
 * Chooses which message bean to fill from a raw JSON string by searching the text for a literal
 * "mt" code, then passes a fresh instance of that bean and the string to Common.getJsonBean and
 * returns its result. The branches are tried top to bottom and the first match wins. Text that
 * matches no branch falls back to BaseMsgInfo. Only the exact form "mt": followed directly by the
 * digits is recognised, so a space after the colon also lands in the fallback.
 */
package com.galvanix.cim.nio.handler;

import android.text.TextUtils;

import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.GroupMsgInfo;
import com.selritra.common.bean.LoginRespInfo;
import com.selritra.common.bean.ParkRespInfo;
import com.selritra.common.bean.RegRespInfo;
import com.selritra.common.bean.RescueMsgInfo;
import com.selritra.common.bean.RescueRespInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.OffLineMsgInfo;
import com.selritra.common.bean.c.SystemNotify;
import com.selritra.common.bean.c.TMBean;
import com.selritra.common.bean.ctrip.CTripGroupInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.ridershelp.RidersHelpNotifyBean;
import com.selritra.common.bean.road.RoadStateBean;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.bean.yhjs.GroupNotifyInfo;
import com.selritra.common.util.Common;
import com.selritra.soj.utils.ZXHLog;

public class ObjectHandler {

	/**
	 * 根据上传的json而判断是哪一类 ，并返回object
	 */
	public static Object mappingMessageObject(String data) throws Exception {

		BaseJson prototypeMessage = null;

		// Null and empty input both return null before anything is logged or parsed.
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		ZXHLog.v("msg", "ClientMessageDecoder:" + data);

		// This test and a few others have no trailing comma, so they also match longer codes that
		// begin with the same digits; for instance 90012 lands here as a notice. Tests that end in
		// a comma match only when a comma directly follows the code.
		if (data.contains("\"mt\":9001")) {// 通知信息

			SystemNotify sysNotify = null;
			sysNotify = new SystemNotify();
			ZXHLog.d("888", "jsonBean " + sysNotify);
			prototypeMessage = Common.getJsonBean(data, sysNotify);

		} else if (data.contains("\"mt\":1014") || data.contains("\"mt\":80071")||data.contains("\"mt\":3011") || data.contains("\"mt\":6008")) {// 获取道路状况

			TMBean tmBean = null;
			tmBean = new TMBean();
			ZXHLog.d("888", "jsonBean " + tmBean);
			prototypeMessage = Common.getJsonBean(data, tmBean);

		} else if (data.contains("\"mt\":8001") || data.contains("\"mt\":8002")) {// 推送的

			RoadStateBean roadState = null;
			roadState = new RoadStateBean();
			ZXHLog.d("888", "jsonBean " + roadState);
			prototypeMessage = Common.getJsonBean(data, roadState);

		} else if (data.contains("\"mt\":1017,")) {// 离线消息
			ZXHLog.d("888", "jie shou dao le li xian xiao xi ti qu");

			OffLineMsgInfo offlineMsg = null;
			offlineMsg = new OffLineMsgInfo();
			prototypeMessage = Common.getJsonBean(data, offlineMsg);

		} else if (data.contains("\"mt\":4003,")) {// 救援上报位置

			RescueMsgInfo moBaoJiuYuan = null;
			moBaoJiuYuan = new RescueMsgInfo();
			prototypeMessage = Common.getJsonBean(data, moBaoJiuYuan);

		} else if (data.contains("\"mt\":6007,")||data.contains("\"mt\":8007,")||data.contains("\"mt\":3009,")||data.contains("\"mt\":1013,")) {// 聊天

			ChatMsgInfo chatMsg = null;
			chatMsg = new ChatMsgInfo();
			prototypeMessage = Common.getJsonBean(data, chatMsg);

		} else if (data.contains("\"mt\":7005,")||data.contains("\"mt\":3010,")||data.contains("\"mt\":7005,")) {// 群语音上传返回

			GroupMsgInfo groupMsgInfo = null;
			groupMsgInfo = new GroupMsgInfo();
			prototypeMessage = Common.getJsonBean(data, groupMsgInfo);
			
		} else if (data.contains("\"mt\":1006,") || data.contains("\"mt\":1005,")) {// 注册 修改密码

			RegRespInfo regRespInfo = null;
			regRespInfo = new RegRespInfo();
			prototypeMessage = Common.getJsonBean(data, regRespInfo);

		} else if (data.contains("\"mt\":1007,")) {// 登陆

			LoginRespInfo loginRespInfo = null;
			loginRespInfo = new LoginRespInfo();
			prototypeMessage = Common.getJsonBean(data, loginRespInfo);

		} else if (data.contains("\"mt\":3007,")||data.contains("\"mt\":3008,")) {// 群组返回
			
			GroupInfo2 groupInfo = null;
			groupInfo = new GroupInfo2();
			prototypeMessage = Common.getJsonBean(data, groupInfo);
			
		} else if (data.contains("\"mt\":3001,")|| data.contains("\"mt\":3002,") || data.contains("\"mt\":3003,")|| data.contains("\"mt\":3004,") || data.contains("\"mt\":3005,")|| data.contains("\"mt\":3006,")||data.contains("\"mt\":3013,")
				|| data.contains("\"mt\":7002,")|| data.contains("\"mt\":7003,") || data.contains("\"mt\":7004,")|| data.contains("\"mt\":7007,") || data.contains("\"mt\":7008,")|| data.contains("\"mt\":7009,")||data.contains("\"mt\":3012,")) {	// 群组返回
			
			GroupInfo groupInfo = null;
			groupInfo = new GroupInfo();
			prototypeMessage = Common.getJsonBean(data, groupInfo);

		} else if (data.contains("\"mt\":3016,")) {// 群组通知

			GroupNotifyInfo groupNotifyInfo = null;
			groupNotifyInfo = new GroupNotifyInfo();
			prototypeMessage = Common.getJsonBean(data, groupNotifyInfo);

		} else if (data.contains("\"mt\":2003,")) {// 停车返回

			ParkRespInfo parkRespInfo = null;
			parkRespInfo = new ParkRespInfo();
			prototypeMessage = Common.getJsonBean(data, parkRespInfo);

		} else if (data.contains("\"mt\":4001,")) {// 救援返回

			RescueRespInfo rescueRespInfo = null;
			rescueRespInfo = new RescueRespInfo();
			prototypeMessage = Common.getJsonBean(data, rescueRespInfo);
			
		} else if (data.contains("\"mt\":7001")){// 车手援助发布
			
		    RidersHelpNotifyBean sysNotify = null;
            sysNotify = new RidersHelpNotifyBean();
            prototypeMessage = Common.getJsonBean(data, sysNotify);
            
        } else if (data.contains("\"mt\":6001,") || data.contains("\"mt\":6002,") || data.contains("\"mt\":60021,") || data.contains("\"mt\":6003,") || data.contains("\"mt\":6004,") || data.contains("\"mt\":6005,") || data.contains("\"mt\":6003,") || data.contains("\"mt\":60031,")||data.contains("\"mt\":6009,")) {// 携程组群

            CTripGroupInfo cTripGroupInfo = null;
            cTripGroupInfo = new CTripGroupInfo();
            prototypeMessage = Common.getJsonBean(data, cTripGroupInfo);
            
        } else {

			// Any code not listed above, or text with no "mt" field in this exact form, is read as
			// BaseMsgInfo.
			BaseMsgInfo baseMsgInfo = null;
			baseMsgInfo = new BaseMsgInfo();
			prototypeMessage = Common.getJsonBean(data, baseMsgInfo);
		}
		// Any exception raised while filling the bean propagates to the caller through the throws
		// clause.
		return prototypeMessage;
	}
}
