/*
 * Adds a locate string to the base location fields.
 */
package com.selritra.common.db;

import com.selritra.common.bean.LocateBaseInfo;

public class ReverseLocateInfo extends LocateBaseInfo {
	public String locate;
}
