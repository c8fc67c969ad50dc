// Stand-in for Baidu Location SDK's LocationClient (a location device): once started, each requestLocation reports the position set by system properties soj.lat/soj.lng (default 22.5431, 114.0579) to the listeners on the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;

public class LocationClient {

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
		StandIn.post(() -> {
			if (started) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(loc);
				}
			}
		});
		return 0;
	}
}
