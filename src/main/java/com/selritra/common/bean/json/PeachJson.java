/*
 * Base response with a single case_no string added, empty by default.
 */
package com.selritra.common.bean.json;

/**
 * 桃子json
 */
public class PeachJson extends BaseJson {
	
	public String case_no = "";
}
