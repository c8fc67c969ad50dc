/*
 * App update response with a version number, a comment and a url; all three fields default to
 * null.
 */
package com.selritra.common.bean.c;

import com.selritra.common.bean.json.BaseJson;

public class UpdateVersionInfo extends BaseJson {
	/**
	 * App版本更新对应信息
	 */
	private static final long serialVersionUID = 1L;
	public String version_no;
	public String comment;
	public String url;
}
