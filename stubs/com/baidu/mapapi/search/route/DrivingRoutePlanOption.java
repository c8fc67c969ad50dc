// Stand-in for Baidu Map SDK's DrivingRoutePlanOption.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	public enum DrivingPolicy {
		ECAR_DIS_FIRST
	}

	PlanNode from;
	PlanNode to;
	/**
	 * Stored but never read by RoutePlanSearch here, so every policy gives the same line.
	 */
	DrivingPolicy policy;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		this.policy = policy;
		return this;
	}
}
