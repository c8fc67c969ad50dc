// Stand-in for Baidu Map SDK's SuggestionSearch (a map server): suggests the keyword itself, placed in the city and district named by the coordinates it contains, or else by the device position.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;

public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult r = new SuggestionResult();
		if (option.keyword != null && option.keyword.trim().length() > 0) {
			LatLng ll = StandIn.parse(option.keyword);
			if (ll == null) {
				ll = StandIn.position();
			}
			String[] n = StandIn.names(ll.latitude, ll.longitude);
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = option.keyword.trim();
			info.city = n[1];
			info.district = n[2];
			r.suggestions.add(info);
		}
		StandIn.post(() -> {
			if (listener != null) {
				listener.onGetSuggestionResult(r);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
