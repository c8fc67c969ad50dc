// Stand-in for Baidu Map SDK's MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private final Marker m = new Marker();

	public MarkerOptions position(LatLng position) {
		m.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		m.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		m.zIndex = zIndex;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		m.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions title(String title) {
		m.title = title;
		return this;
	}

	/**
	 * Builds a marker even with no icon; Baidu's MarkerOptions throws when a marker is added
	 * without one.
	 */
	@Override
	Overlay newOverlay() {
		Marker o = new Marker();
		o.position = m.position;
		o.icon = m.icon;
		o.zIndex = m.zIndex;
		o.extraInfo = m.extraInfo;
		o.title = m.title;
		return o;
	}
}
