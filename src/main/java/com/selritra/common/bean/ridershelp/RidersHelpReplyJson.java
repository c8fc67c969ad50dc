/*
 * Response wrapper extending BaseJson whose data is a plain string, empty by default.
 */
package com.selritra.common.bean.ridershelp;

import com.selritra.common.bean.json.BaseJson;

public class RidersHelpReplyJson extends BaseJson{
	
	public String data = "";
}
