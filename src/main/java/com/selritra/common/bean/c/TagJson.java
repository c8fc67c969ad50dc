/*
 * Paged response wrapper that carries Tag entries in msg_ld.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class TagJson extends BasePageJson {
	private static final long serialVersionUID = 1L;
	/**
	 * 标签json实体类
	 */
	public List<Tag> msg_ld;

}
