/*
 * One menu entry: the text it shows and an int icon value.
 */
package com.selritra.soj.bean;

public class MenuBean {

	public String text;
	
	public int icon;
}
