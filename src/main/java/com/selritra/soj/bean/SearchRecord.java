/*
 * Search key and tags. toString joins them as key-tags_, so key a with tags b gives "a-b_".
 */
package com.selritra.soj.bean;

public class SearchRecord {

	public String key;
	
	public String tags;
	
	@Override
	public String toString() {
		return key + "-" + tags + "_";
	}
}
