/*
 * Store record adding name, address, telephone and juli text to inherited map coordinates.
 */
package com.selritra.common.bean;

public class BaiduStoreInfo extends MapCoordInfo {
	public String name = ""; // 名称
	public String address = ""; // 地址
	public String telephone = ""; // 电话
	public String juli = "";
}
