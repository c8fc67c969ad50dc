/*
 * Response wrapper extending BasePageJson, with a list of RidersHelpDetailsBean as data.
 */
package com.selritra.common.bean.ridershelp;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class RidersHelpDetailsJson extends BasePageJson {

	public List<RidersHelpDetailsBean> data;
}
