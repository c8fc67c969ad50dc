package com.selritra.soj.constan;

/**
 * 地图模式
 */
public  enum MapMode {
	/**
	 * Declaration order sets ordinal(); append new modes if ordinals are ever stored.
	 */
	SELECT_ONELOCATION,//单点位置选择
	SELECT_STARTDEST,//起点终点选择
	}
