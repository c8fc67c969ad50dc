// Stand-in for Baidu Map SDK's BaiduMap: keeps the overlays, status, own position and listeners it is given, and calls them back on taps, long presses and status changes from its MapView.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final float TOUCH_SLOP_PX = 48;

	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(StandIn.position(), 12f);
	private MyLocationData myLocationData;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	InfoWindow infoWindow;
	private boolean loaded;
	private OnMapClickListener clickListener;
	private OnMapLoadedCallback loadedCallback;
	private OnMapLongClickListener longClickListener;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.newOverlay();
		o.map = this;
		overlays.add(o);
		return o;
	}

	void removeOverlay(Overlay o) {
		overlays.remove(o);
		o.map = null;
	}

	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		hideInfoWindow();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/**
	 * Applies the update at once, just as setMapStatus does; the SDK instead moves the map
	 * gradually to the new status.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/**
	 * All three status callbacks fire together in one posted task per change, unlike the SDK,
	 * which reports progress while the map moves.
	 */
	private void changeStatus(MapStatusUpdate update) {
		final MapStatus from = status;
		final MapStatus to = update.applyTo(from);
		status = to;
		view.placeInfoWindow();
		StandIn.post(() -> {
			if (statusListener != null) {
				statusListener.onMapStatusChangeStart(from);
				statusListener.onMapStatusChange(to);
				statusListener.onMapStatusChangeFinish(to);
			}
		});
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	/**
	 * The data is only stored, and it recentres the map when following; nothing is drawn, while
	 * the SDK draws the location icon.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		if (myLocationEnabled && myLocationConfiguration != null
				&& myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			changeStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
		}
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.showInfoWindow(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		clickListener = l;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback l) {
		loadedCallback = l;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener l) {
		longClickListener = l;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	void loaded() {
		if (!loaded) {
			loaded = true;
			if (loadedCallback != null) {
				loadedCallback.onMapLoaded();
			}
		}
	}

	boolean isLoaded() {
		return loaded;
	}

	// Degrees per pixel at the current zoom (256-pixel tiles, 2^zoom of them round the world).
	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, status.zoom));
	}

	float[] toScreen(LatLng ll) {
		double d = degreesPerPixel();
		return new float[] { (float) (view.getWidth() / 2f + (ll.longitude - status.target.longitude) / d),
				(float) (view.getHeight() / 2f - (ll.latitude - status.target.latitude) / d) };
	}

	LatLng fromScreen(float x, float y) {
		double d = degreesPerPixel();
		return new LatLng(status.target.latitude - (y - view.getHeight() / 2f) * d,
				status.target.longitude + (x - view.getWidth() / 2f) * d);
	}

	void tap(float x, float y) {
		Marker hit = null;
		for (Overlay o : overlays) {
			if (o instanceof Marker && ((Marker) o).position != null) {
				float[] p = toScreen(((Marker) o).position);
				if (Math.hypot(p[0] - x, p[1] - y) <= TOUCH_SLOP_PX && (hit == null || o.zIndex >= hit.zIndex)) {
					hit = (Marker) o;
				}
			}
		}
		if (hit != null && markerListener != null) {
			markerListener.onMarkerClick(hit);
		} else if (clickListener != null) {
			clickListener.onMapClick(fromScreen(x, y));
		}
	}

	void longPress(float x, float y) {
		if (longClickListener != null) {
			longClickListener.onMapLongClick(fromScreen(x, y));
		}
	}

	void pan(float dx, float dy) {
		double d = degreesPerPixel();
		changeStatus(MapStatusUpdateFactory.newLatLng(new LatLng(status.target.latitude + dy * d,
				status.target.longitude + dx * d)));
	}
}
