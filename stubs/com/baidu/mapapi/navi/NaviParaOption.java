// Stand-in for Baidu Map SDK's NaviParaOption: the two ends of a trip to navigate.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

	LatLng startPoint;
	String startName;
	LatLng endPoint;
	String endName;

	public NaviParaOption startPoint(LatLng p) {
		startPoint = p;
		return this;
	}

	public NaviParaOption startName(String name) {
		startName = name;
		return this;
	}

	public NaviParaOption endPoint(LatLng p) {
		endPoint = p;
		return this;
	}

	public NaviParaOption endName(String name) {
		endName = name;
		return this;
	}
}
