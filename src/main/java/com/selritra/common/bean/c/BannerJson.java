/*
 * Paged response wrapper that carries a list of Banner records in msg_ld on top of BasePageJson.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class BannerJson extends BasePageJson {
	/**
	 * 广告实体类 的json
	 */
	private static final long serialVersionUID = 1L;
	public List<Banner> msg_ld;
}
