/*
 * Response wrapper extending BaseJson carrying one RidersHelpDiscussBean, not a list, as data.
 */
package com.selritra.common.bean.ridershelp;

import com.selritra.common.bean.json.BaseJson;

public class RidersHelpDiscussSingleJson extends BaseJson {
	
	public RidersHelpDiscussBean data;
}
