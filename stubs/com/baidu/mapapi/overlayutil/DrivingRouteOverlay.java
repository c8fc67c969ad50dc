// Stand-in for the Baidu Map SDK demo's DrivingRouteOverlay: draws a driving route as a line through its nodes with start and terminal markers.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay {

	private final BaiduMap map;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private DrivingRouteLine line;

	public DrivingRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(DrivingRouteLine line) {
		this.line = line;
	}

	public int getLineColor() {
		return 0xFF3A86FF;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	private List<LatLng> points() {
		List<LatLng> pts = new ArrayList<LatLng>();
		pts.add(line.getStarting().getLocation());
		for (DrivingRouteLine.DrivingStep s : line.getAllStep()) {
			LatLng p = s.getEntrace().getLocation();
			if (!pts.get(pts.size() - 1).equals(p)) {
				pts.add(p);
			}
		}
		pts.add(line.getTerminal().getLocation());
		return pts;
	}

	public void addToMap() {
		removeFromMap();
		if (line == null) {
			return;
		}
		overlays.add(map.addOverlay(new PolylineOptions().points(points()).color(getLineColor())));
		overlays.add(map.addOverlay(new MarkerOptions().position(line.getStarting().getLocation()).icon(getStartMarker())));
		overlays.add(map.addOverlay(new MarkerOptions().position(line.getTerminal().getLocation()).icon(getTerminalMarker())));
	}

	public void removeFromMap() {
		for (Overlay o : overlays) {
			o.remove();
		}
		overlays.clear();
	}

	// Centres the map on the route and picks the zoom at which its span fits about 400 pixels.
	public void zoomToSpan() {
		if (line == null) {
			return;
		}
		double n = -90, s = 90, e = -180, w = 180;
		for (LatLng p : points()) {
			n = Math.max(n, p.latitude);
			s = Math.min(s, p.latitude);
			e = Math.max(e, p.longitude);
			w = Math.min(w, p.longitude);
		}
		double span = Math.max(Math.max(n - s, e - w), 1e-5);
		float zoom = (float) Math.floor(Math.log(360.0 * 400 / (256 * span)) / Math.log(2));
		map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng((n + s) / 2, (e + w) / 2), zoom));
	}
}
