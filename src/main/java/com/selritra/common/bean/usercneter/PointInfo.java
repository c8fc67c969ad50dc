/*
 * Extends BaseJson with three integer totals, medal, flower and points, each defaulting to 0.
 */
package com.selritra.common.bean.usercneter;

import com.selritra.common.bean.json.BaseJson;

public class PointInfo extends BaseJson {
	private static final long serialVersionUID = 1L;
	public int medal = 0;
	public int flower = 0;
	public int points = 0;
}
