/*
 * Extends BaseJson with a single PushSetBean under data, which stays null until set.
 */
package com.selritra.common.bean.usercneter;

import com.selritra.common.bean.json.BaseJson;

public class PushSetJson extends BaseJson {
	public PushSetBean data;
}
