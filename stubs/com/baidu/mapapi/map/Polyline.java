// Stand-in for Baidu Map SDK's Polyline: a coloured line through points.
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class Polyline extends Overlay {

	List<LatLng> points;
	int color;

	public List<LatLng> getPoints() {
		return points;
	}
}
