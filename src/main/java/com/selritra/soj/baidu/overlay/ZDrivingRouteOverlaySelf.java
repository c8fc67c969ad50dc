/*
 * Own-route overlay whose overrides match the motorcade overlay: the line uses mColor and the
 * markers use the qd and zd drawables. The two overlays look different only when their mColor
 * values differ.
 */
package com.selritra.soj.baidu.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.selritra.soj.R;

public class ZDrivingRouteOverlaySelf extends ZBaseDrivingRouteOverlay {

	public ZDrivingRouteOverlaySelf(BaiduMap baiduMap, int type) {
		super(baiduMap, type);
	}

	@Override
	public int getLineColor() {
		return mColor;
	}

	@Override
	public BitmapDescriptor getStartMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.qd);
	}
	
	@Override
	public BitmapDescriptor getTerminalMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.zd);
	}
	
}
