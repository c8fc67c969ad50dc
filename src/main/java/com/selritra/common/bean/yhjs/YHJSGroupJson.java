/*
 * Extends BaseJson with a single YHJSGroupBean under data.
 */
package com.selritra.common.bean.yhjs;

import com.selritra.common.bean.json.BaseJson;

public class YHJSGroupJson extends BaseJson {

	public YHJSGroupBean data;

}
