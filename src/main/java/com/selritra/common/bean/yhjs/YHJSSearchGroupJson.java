package com.selritra.common.bean.yhjs;

import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class YHJSSearchGroupJson extends BasePageJson {

	/**
	 * Holds GroupInfo from com.selritra.common.bean, not GroupInfo2 from this package.
	 */
	public List<GroupInfo> msg_ld;

}
