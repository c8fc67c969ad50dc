/*
 * Response wrapper extending BasePageJson, carrying one LuKuangGuangBoDetailsBean as data.
 */
package com.selritra.common.bean.lukuang;

import com.selritra.common.bean.json.BasePageJson;

public class LuKuangGuangBoDetailsJson extends BasePageJson {
	
	public LuKuangGuangBoDetailsBean data;
}
