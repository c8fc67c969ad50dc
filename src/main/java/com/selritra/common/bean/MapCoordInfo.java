package com.selritra.common.bean;

import java.io.Serializable;

/**
 * Base of the beans that stand at a point on the map.
 */
public class MapCoordInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public double lat = 0;
	public double lng = 0;

	@Override
	public String toString() {
		return "{'lat':" + lat + ",'lng':" + lng + "}";
	}

	public String toJsonString() {
		return toString();
	}
}
