/*
 * Serializable summary record with id, time and content; its fields match LKComplexBean one for
 * one.
 */
package com.selritra.common.bean.road;

import java.io.Serializable;

/**
 * 路况精华
 */
public class RoadStateComplexBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id = 0;
	public String report_time = "";// 精华摘要时间
	public String content = "";// 精华摘要内容

}
