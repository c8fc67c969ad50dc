package com.selritra.common.bean;

/**
 * A located point with its address.
 */
public class LocateBaseInfo extends MapCoordInfo {
	private static final long serialVersionUID = 1L;
	public String province = "";
	public String city = "";
	public String district = "";
	public String street = "";
	public String street_number = "";
	public String writetime = "";

	/**
	 * lat and lng unquoted, the address parts quoted; writetime is local and left out.
	 */
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("{");
		b.append("'lat':" + lat);
		b.append(",'lng':" + lng);
		b.append(",'province':'" + province + "'");
		b.append(",'city':'" + city + "'");
		b.append(",'district':'" + district + "'");
		b.append(",'street':'" + street + "'");
		b.append(",'street_number':'" + street_number + "'");
		b.append("}");
		return b.toString();
	}

	@Override
	public String toJsonString() {
		return toString();
	}
}
