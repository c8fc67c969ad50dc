// Stand-in for Baidu Map SDK's Marker: an icon at a point, reported to OnMarkerClickListener when tapped.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	LatLng position;
	BitmapDescriptor icon;
	String title;
	Bundle extraInfo;

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}
}
