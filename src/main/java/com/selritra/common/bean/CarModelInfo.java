/*
 * Car model record linking a model id and name to its sbrand id and name.
 */
package com.selritra.common.bean;

public class CarModelInfo {
	public int model_id;
	public int sbrand_id;
	public String model_name;
	public String sbrand_name;
	public CarModelInfo() {
		model_id = 0;
		sbrand_id = 0;
		model_name = "";
		sbrand_name = "";
	}
}
