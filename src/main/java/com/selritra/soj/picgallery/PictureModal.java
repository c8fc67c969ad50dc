/*
 * A Serializable holder for a title, a list of image addresses and the index being shown, so it
 * can travel in an Intent or Bundle.
 */
package com.selritra.soj.picgallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 看大图的数据：标题（返回文字）、图片地址列表与当前显示的位置。
 */
public class PictureModal implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private ArrayList<String> list;
	private int iPosition;

	public PictureModal(String title, List<String> list) {
		this(title, list, 0);
	}

	public PictureModal(String title, List<String> list, int position) {
		this.title = title;
		// Copied into an ArrayList so the field is always serializable and later changes to the
		// caller's list do not reach it; null becomes an empty list.
		this.list = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		// Not checked against the list size.
		this.iPosition = position;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the internal list itself, so changes made through it change this object.
	 */
	public List<String> getList() {
		return list;
	}

	public int getiPosition() {
		return iPosition;
	}

	public void setiPosition(int position) {
		this.iPosition = position;
	}
}
