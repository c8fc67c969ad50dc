// Stand-in for Baidu Map SDK's GeoCoder (a map server): a reverse geocode names the coordinates (StandIn.names), a geocode finds the finest coordinate pair named in the address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the address text is read; the city is ignored, whereas the SDK uses it to narrow the
	 * search.
	 */
	public void geocode(GeoCodeOption option) {
		final GeoCodeResult r = new GeoCodeResult();
		r.location = StandIn.parse(option.address);
		if (r.location == null) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		StandIn.post(() -> {
			if (listener != null) {
				listener.onGetGeoCodeResult(r);
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		LatLng ll = option.location;
		if (ll == null) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			String[] n = StandIn.names(ll.latitude, ll.longitude);
			r.location = ll;
			r.address = new ReverseGeoCodeResult.AddressComponent();
			r.address.province = n[0];
			r.address.city = n[1];
			r.address.district = n[2];
			r.address.street = n[3];
			r.address.streetNumber = n[4];
		}
		StandIn.post(() -> {
			if (listener != null) {
				listener.onGetReverseGeoCodeResult(r);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
