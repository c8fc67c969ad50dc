/*
 * Paged response wrapper carrying Phrase entries in msg_ld.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class PhraseJson extends BasePageJson {
	/**
	 * 常用短语json实体类
	 */
	public List<Phrase> msg_ld;
}
