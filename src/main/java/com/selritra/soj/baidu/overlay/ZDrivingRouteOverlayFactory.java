/*
 * Creates and holds one motorcade route overlay for a given map. Each newInstance call builds a
 * new factory, with a new overlay, and stores it in a static field, replacing the previous one.
 * destroy clears only that static reference.
 */
package com.selritra.soj.baidu.overlay;

import com.baidu.mapapi.map.BaiduMap;

public class ZDrivingRouteOverlayFactory {

	private static ZDrivingRouteOverlayFactory mZDrivingRouteOverlayFactory;
	
	private ZDrivingRouteOverlayMotorcade mMotorcadeOverlay;

	private ZDrivingRouteOverlayFactory(BaiduMap baiduMap) {
		mMotorcadeOverlay = new ZDrivingRouteOverlayMotorcade(baiduMap, ZBaseDrivingRouteOverlay.OVERLAY_MOTORCADE);
	}
	
	public static ZDrivingRouteOverlayFactory newInstance(BaiduMap baiduMap) {
		mZDrivingRouteOverlayFactory = new ZDrivingRouteOverlayFactory(baiduMap);
		return mZDrivingRouteOverlayFactory;
	}

	/**
	 * Always returns the motorcade overlay, typed as the base class, whatever its status.
	 */
	public ZBaseDrivingRouteOverlay getRouteOverlay() {
		return mMotorcadeOverlay;
	}
	
	public void destroy() {
		mZDrivingRouteOverlayFactory = null;
	}
}
