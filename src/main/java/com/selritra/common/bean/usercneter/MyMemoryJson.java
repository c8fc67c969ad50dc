/*
 * Extends BasePageJson with MyMemoryBean entries held under data, not msg_ld.
 */
package com.selritra.common.bean.usercneter;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class MyMemoryJson extends BasePageJson{
	public List<MyMemoryBean> data;
}
