// Stand-in for Baidu Location SDK's LocationClient (a location device): once started, each requestLocation reports the position set by system properties soj.lat/soj.lng (default 22.5431, 114.0579) to the listeners on the main thread, half a second later.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;

public class LocationClient {
	private static final long FIX_MILLIS = 500;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		LatLng ll = StandIn.position();
		final BDLocation loc = new BDLocation(ll.latitude, ll.longitude,
				option.needAddress ? StandIn.names(ll.latitude, ll.longitude) : null);
		// a fix takes a moment, as on a device
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (started) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(loc);
				}
			}
		}, FIX_MILLIS);
		return 0;
	}
}
