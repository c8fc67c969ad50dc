// Stand-in for Baidu Map SDK's RoutePlanSearch (a map server): a driving route is the straight line between its nodes, one step long, its nodes named by their coordinates.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores the option's policy and plans no roads, unlike Baidu's server.
	 */
	public void drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult r = new DrivingRouteResult();
		if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			RouteNode start = node(option.from.location);
			RouteNode end = node(option.to.location);
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			steps.add(new DrivingRouteLine.DrivingStep(start));
			r.lines.add(new DrivingRouteLine(start, end, steps));
		}
		StandIn.post(() -> {
			if (listener != null) {
				listener.onGetDrivingRouteResult(r);
			}
		});
	}

	private static RouteNode node(LatLng ll) {
		return new RouteNode(ll, StandIn.names(ll.latitude, ll.longitude)[3]);
	}

	public void destroy() {
		listener = null;
	}
}
