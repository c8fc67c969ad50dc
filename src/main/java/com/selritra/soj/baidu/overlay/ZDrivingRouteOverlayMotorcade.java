/*
 * Motorcade route overlay that draws its line in the inherited mColor. It uses the qd drawable as
 * the start marker and zd as the end marker, and builds a new BitmapDescriptor from the resource
 * on each call.
 */
package com.selritra.soj.baidu.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.selritra.soj.R;

public class ZDrivingRouteOverlayMotorcade extends ZBaseDrivingRouteOverlay {

	public ZDrivingRouteOverlayMotorcade(BaiduMap baiduMap, int type) {
		super(baiduMap, type);
	}

	@Override
	public int getLineColor() {
		return mColor;
	}

	@Override
	public BitmapDescriptor getStartMarker( ) {
		return BitmapDescriptorFactory.fromResource(R.drawable.qd);
	}
	
	@Override
	public BitmapDescriptor getTerminalMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.zd);
	}
	
	


}
