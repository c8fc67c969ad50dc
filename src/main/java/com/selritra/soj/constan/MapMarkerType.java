package com.selritra.soj.constan;

import java.io.Serializable;

//Marker种类
public enum MapMarkerType implements Serializable{	
	/**
	 * Enum constants serialize by name, so renaming one breaks previously serialized values.
	 */
	BAIDU_PARK,//百度停车场
	SOG_CARFRIEND,//车友
	SOG_POINTAROUND,//导航搜点周边
	
	SOG_TRAFFICSTATE_X,//X圈路况信息
	SOG_RESCUE_MSG, //求救点消息
	
	SOG_CTRIP_USER,//用户位置
	SOG_CTRIP_GROUP,//车队位置
}
