/*
 * Serializable weather snapshot whose fields, temperatures included, are all strings that default
 * to empty.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

public class WeatherBean implements Serializable {
	/**
	 * 天气实体类
	 */
	private static final long serialVersionUID = 1L;

	public String weather = "";
	public String temp = "";
	public String ltmp = "";
	public String htmp = "";
	public String wd = "";
	public String ws = "";
	public String img = "";
}
