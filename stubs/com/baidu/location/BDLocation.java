// Stand-in for Baidu Location SDK's BDLocation: a position fix, with an address named by its coordinates when one was asked for.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String[] names;

	BDLocation(double latitude, double longitude, String[] names) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.names = names;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	private String name(int i) {
		return names == null ? null : names[i];
	}

	public String getProvince() {
		return name(0);
	}

	public String getCity() {
		return name(1);
	}

	public String getDistrict() {
		return name(2);
	}

	public String getStreet() {
		return name(3);
	}

	public String getStreetNumber() {
		return name(4);
	}
}
