// Stand-in for Baidu Map SDK's DrivingRouteLine: start, terminal and the steps between them.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.RouteNode;

public class DrivingRouteLine {

	/**
	 * A step carries only its entrance node; Baidu's DrivingStep also has an exit node and
	 * instructions.
	 */
	public static class DrivingStep {

		private final RouteNode entrance;

		DrivingStep(RouteNode entrance) {
			this.entrance = entrance;
		}

		public RouteNode getEntrace() {
			return entrance;
		}
	}

	private final RouteNode starting;
	private final RouteNode terminal;
	private final List<DrivingStep> steps;

	DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps) {
		this.starting = starting;
		this.terminal = terminal;
		this.steps = steps;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}
}
