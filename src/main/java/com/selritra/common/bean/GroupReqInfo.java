package com.selritra.common.bean;

/**
 * A group command sent over the push connection with the sender's position.
 */
public class GroupReqInfo extends BaseMsgInfo {
	private static final long serialVersionUID = 1L;
	public String lat = "";
	public String lng = "";
	public String province = "";
	public String city = "";
	public String district = "";
	public String street = "";
	public String street_number = "";

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("{");
		b.append("'suid':" + suid);
		b.append(",'mt':" + mt);
		b.append(",'lat':'" + lat + "'");
		b.append(",'lng':'" + lng + "'");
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
