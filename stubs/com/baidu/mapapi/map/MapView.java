// Stand-in for Baidu Map SDK's MapView: a plain view (surface, logo, zoom buttons) that turns taps, long presses and drags into BaiduMap callbacks and shows its InfoWindow.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final ZoomControls zoomControls;
	private final GestureDetector gestures;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An empty view: BaiduMap keeps overlays and own position but nothing draws them, unlike
		// the SDK, which renders tiles and overlays.
		addView(new View(context));
		TextView logo = new TextView(context);
		logo.setText("百度地图");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(v -> zoomBy(1));
		zoomControls.setOnZoomOutClickListener(v -> zoomBy(-1));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				map.tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.longPress(e.getX(), e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				map.pan(dx, dy);
				return true;
			}
		});
	}

	private void zoomBy(int step) {
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + step));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Empty here, as is onPause; the SDK's MapView resumes and pauses its map drawing in these
	 * calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		placeInfoWindow();
		if (!map.isLoaded()) {
			post(map::loaded);
		}
	}

	void showInfoWindow(InfoWindow w) {
		addView(w.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		placeInfoWindow();
	}

	void placeInfoWindow() {
		InfoWindow w = map.infoWindow;
		if (w != null) {
			float[] p = map.toScreen(w.position);
			w.view.setTranslationX(p[0] - w.view.getWidth() / 2f);
			w.view.setTranslationY(p[1] - w.view.getHeight() + w.yOffset);
		}
	}
}
