package com.selritra.soj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

/** Zoom-in and zoom-out buttons for a MapView, used in place of the map's own zoom controls. */
public class MapZoomView extends LinearLayout implements View.OnClickListener {
	private static final int MIN_LEVEL = 3;
	private static final int MAX_LEVEL = 21;

	private final Button mZoomIn, mZoomOut;
	private BaiduMap mBaiduMap;

	public MapZoomView(Context context) {
		this(context, null);
	}

	public MapZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mZoomIn = new Button(context);
		mZoomIn.setText("+");
		mZoomOut = new Button(context);
		mZoomOut.setText("-");
		addView(mZoomIn);
		addView(mZoomOut);
		mZoomIn.setOnClickListener(this);
		mZoomOut.setOnClickListener(this);
	}

	public void setMapView(MapView mapView) {
		mBaiduMap = mapView.getMap();
		refreshZoomButtonStatus(Math.round(mBaiduMap.getMapStatus().zoom));
	}

	/** Disables the button that would go past the map's zoom range. */
	public void refreshZoomButtonStatus(int level) {
		mZoomIn.setEnabled(level < MAX_LEVEL);
		mZoomOut.setEnabled(level > MIN_LEVEL);
	}

	@Override
	public void onClick(View v) {
		if (mBaiduMap == null) {
			return;
		}
		float zoom = mBaiduMap.getMapStatus().zoom + (v == mZoomIn ? 1 : -1);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
		refreshZoomButtonStatus(Math.round(mBaiduMap.getMapStatus().zoom));
	}
}
