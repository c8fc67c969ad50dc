/*
 * Base response carrying version details in an info field instead of data.
 */
package com.selritra.common.bean.json;

import com.selritra.common.bean.VersionInfo;

/**
 * 版本管理json
 */
public class VersionJsonBean extends BaseJson {

	public VersionInfo info;
}
