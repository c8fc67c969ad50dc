/*
 * Holds a city, district and key. The fields are public and stay null when the no-argument
 * constructor is used.
 */
package com.selritra.soj.bean;

public class PositionBean {

	public String city; //城市名字
	
	public String district; //城区
	
	public String key;
	
	public PositionBean(String c,String district,String key) {
		this.city = c;
		this.district = district;
		this.key = key;
	}
	
	public PositionBean() {
		
	}

	@Override
	public String toString() {
		return "PositionBean [city=" + city + ", district=" + district + ", key=" + key + "]";
	}


	
}
