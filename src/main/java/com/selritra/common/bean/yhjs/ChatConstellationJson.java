/*
 * Extends BasePageJson with ChatConstellationBean entries under data rather than msg_ld.
 */
package com.selritra.common.bean.yhjs;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class ChatConstellationJson extends BasePageJson {
	public List<ChatConstellationBean> data;
}
