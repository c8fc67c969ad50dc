/*
 * Base class for driving-route overlays built on the map SDK's DrivingRouteOverlay. It keeps the
 * type passed to the constructor and a route-line status that starts at ROUTE_OWN_NOTINGROUP and
 * changes only through its setter. It also holds a public line colour that the subclasses return
 * from getLineColor.
 */
package com.selritra.soj.baidu.overlay;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;

public class ZBaseDrivingRouteOverlay extends DrivingRouteOverlay {

	//自己类型覆盖物
	public static final int OVERLAY_SELF = 1;
	//车队类型覆盖物
	public static final int OVERLAY_MOTORCADE = 2;
	
	
	/********************未加入组状态********************/
	public static final int ROUTE_OWN_NOTINGROUP = 11;
	
	/****************加入车队并是队长的状态****************/
	public static final int ROUTE_OWN_CAPTIAN = 13;
	
	/***************加入车队是普通成员的状态***************/
	public static final int ROUTE_OWN_MEMBER = 14;
	
	private int mType;
	
	private int mRouteLineStatus = ROUTE_OWN_NOTINGROUP;
	
	/**
	 * In #AARRGGBB form, so the leading A8 makes the route line partly transparent. The field is
	 * public and mutable, so changing it alters the colour that getLineColor reports on later
	 * draws.
	 */
	public int mColor = Color.parseColor("#A8029BA0");

	public ZBaseDrivingRouteOverlay(BaiduMap baiduMap, int type) {
		super(baiduMap);
		mType = type;
	}
	
	
	
	public int getmRouteLineStatus() {
		return mRouteLineStatus;
	}

	public void setmRouteLineStatus(int mRouteLineStatus) {
		this.mRouteLineStatus = mRouteLineStatus;
	}


}
