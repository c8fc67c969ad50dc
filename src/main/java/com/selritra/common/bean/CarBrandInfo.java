/*
 * Car brand record: id, first_alph and name, defaulting to 0 and empty.
 */
package com.selritra.common.bean;

public class CarBrandInfo {
	public int brand_id;
	public String first_alph;
	public String brand_name;

	public CarBrandInfo() {
		brand_id = 0;
		first_alph = "";
		brand_name = "";
	}
}
