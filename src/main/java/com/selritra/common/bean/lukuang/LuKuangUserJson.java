/*
 * Response wrapper extending BasePageJson whose data holds a list of LuKuangUserInfo.
 */
package com.selritra.common.bean.lukuang;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class LuKuangUserJson extends BasePageJson {
	
	public List<LuKuangUserInfo> data;
}
