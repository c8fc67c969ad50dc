/*
 * Holds a picture's bitmaps with its local and uploaded file paths.
 */
package com.selritra.soj.handler;

import android.graphics.Bitmap;

public class ZBitmapBean {
	public Bitmap bmBig;// 原图
	public Bitmap bmSmall;// 略缩图
	public String uploadPath;// 上传返回的文件路径
	public String sourcePath;// 原文件地址；
}
