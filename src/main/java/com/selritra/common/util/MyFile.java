/*
 * Static file helpers: classify a path as an image, open a media file through a view intent,
 * create folders and empty files, write an input stream or a Bitmap to disk, delete a tree
 * recursively, copy a file through channels and pull out a name's extension. Failures are logged
 * with ZXHLog and reported as a boolean, -1 or 0 result instead of being thrown. BitmapToFile
 * calls CreateDir on the parent folder before writing, and the two-argument overload picks the
 * compress format and passes it to the three-argument one.
 */
package com.selritra.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.text.TextUtils;

import com.selritra.soj.utils.ZXHLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/** 文件处理类
 * 
 *
 */
public class MyFile {
	/**
	 * 空文件夹
	 */
	public static final int TYPE_DIR = 0;
	/**
	 * 未知文件
	 */
	public static final int TYPE_NUKNOW = 1;
	/**
	 * 文本文件
	 */
	public static final int TYPE_TEXT = 2;
	/**
	 * APK文件
	 */
	public static final int TYPE_PACKAGE = 3;
	/**
	 * 音频文件
	 */
	public static final int TYPE_AUDIO = 4;
	/**
	 * 视频文件
	 */
	public static final int TYPE_VIDIO = 5;
	/**
	 * 图片文件
	 */
	public static final int TYPE_IMAGE = 6;
	/**
	 * APK文件
	 */
	public static final int TYPE_APK = 7;

	/**判断absPath是否是图片格式
	 * @param absPath 文件的绝对路径
	 * @return 真检验是图片格式
	 */
	public static boolean IsImage(String absPath) {
		// Uses find(), so a match of URegex.RegImage anywhere in the path is enough; the whole
		// path need not match.
		return URegex.RegImage.matcher(absPath).find();
	}

	/**
	 * 打开文件图片
	 * @param context
	 * @param file
	 * @param type
	 */
	public static void OpenFile(Context context, File file, int type) {
		// Null and directories return quietly without starting anything.
		if (file == null || file.isDirectory()) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);

		// Only the image, audio and video types attach the file Uri with a wildcard MIME type; any
		// other type sends the intent with no data.
		if (MyFile.TYPE_IMAGE == type) {
			intent.setDataAndType(Uri.fromFile(file), "image/*");
		} else if (MyFile.TYPE_AUDIO == type) {
			intent.setDataAndType(Uri.fromFile(file), "audio/*");
		} else if (MyFile.TYPE_VIDIO == type) {
			intent.setDataAndType(Uri.fromFile(file), "video/*");
		}
		context.startActivity(intent);
	}

	/**创建一个文件夹,如果存在就不创建
	 * @param path 文件夹的路径
	 * @return 返回是否创建成功
	 */
	public static boolean CreateDir(String path) {
		File file = new File(path);
		boolean bFile = file.isDirectory();
		// An existing path returns true even if it is a plain file rather than a folder; mkdirs
		// also creates any missing parent folders.
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	/**保存文件到指定路径
	 * @param inputstream 数据流
	 * @param fileSave 文件要保存的地址
	 * @return 返回是否保存成功
	 */
	public static boolean SaveFile(InputStream inputstream, File fileSave) {
		boolean isSuccess = false;
		OutputStream outputstream = null;
		try {
			outputstream = new FileOutputStream(fileSave);
			// Copies in 4096-byte chunks until read returns -1; the input stream is left open, so
			// the caller owns closing it, and an existing fileSave is truncated.
			byte[] buffer = new byte[4096];
			int length;
			while ((length = inputstream.read(buffer)) != -1) {
				outputstream.write(buffer, 0, length);
			}
			outputstream.flush();
			outputstream.close();
			isSuccess = true;
		} catch (Exception ex) {
			ZXHLog.e("FileUtil saveFile from inputstream error, msg "
					+ ex.toString());
		} finally {
			if (outputstream != null) {
				try {
					outputstream.flush();
					outputstream.close();
				} catch (Exception ex) {
					ZXHLog.e("FileUtil saveFile from inputstream close error, msg "
							+ ex.toString());
				}
			}
		}

		return isSuccess;
	}

	/** 保存bitmap到指定路径
	 * @param bitmap bitmap数据
	 * @param absPath 文件的绝对路径
	 * @param format 图片格式
	 * @return 返回是否保存成功
	 */
	public static boolean BitmapToFile(Bitmap bitmap, String absPath,
			CompressFormat format) {
		if (bitmap == null || absPath == null) {
			return false;
		}

		File file = new File(absPath);
		String parent = file.getParent();

		// 保证现在的文件夹存在
		// 有些../不是错误的路径
		if (parent != null && (!MyFile.CreateDir(parent))) {
			return false;
		}

		FileOutputStream fos = null;
		boolean isSuccess = false;
		try {
			fos = new FileOutputStream(file);
			if (fos != null) {
				// Quality 100 is the highest JPEG setting; PNG is lossless and ignores it.
				bitmap.compress(format, 100, fos);
				fos.flush();
				fos.close();
				isSuccess = true;
			}
		} catch (IOException e) {
			ZXHLog.e("FileUtil save bitmap error,msg " + e.toString());
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				ZXHLog.e("FileUtil save bitmap close error,msg " + e.toString());
			}
		}
		return isSuccess;
	}

	/** 保存bitmap到指定路径，格式为自动识别png或者jpeg
	 * @param bitmap
	 * @param absPath
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static boolean BitmapToFile(Bitmap bitmap, String absPath) {
		CompressFormat cf = CompressFormat.JPEG;
		// The test ignores case: "a.PNG" gives PNG, while "a.webp" or a name with no extension
		// falls back to JPEG.
		if (absPath.toLowerCase().endsWith(".png")) {
			cf = CompressFormat.PNG;
		}
		return MyFile.BitmapToFile(bitmap, absPath, cf);
	}

	/**
	 * 删除文件
	 * @param file
	 */
	public static void Delete(File file) {
		// Children are removed depth-first because File.delete fails on a non-empty directory;
		// delete results are ignored, so a partly removed tree gives no sign.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						Delete(files[i]);
					}
				}
			}
			file.delete();
		}
	}

	/**拷贝文件
	 * @param srcFile --原文件
	 * @param destDir -拷贝到哪个文件夹
	 * @param newFileName -新文件名
	 * @return
	 */
	public static long CopyFile(File srcFile, File destDir, String newFileName) {
		long copySizes = 0;
		// -1 means a missing source, a missing target folder or a null name; an exception while
		// opening or transferring leaves the result at 0.
		if (!srcFile.exists() || !destDir.exists() || newFileName == null) {
			copySizes = -1;
			return copySizes;
		}

		FileChannel fcin = null, fcout = null;
		try {
			fcin = new FileInputStream(srcFile).getChannel();
			fcout = new FileOutputStream(new File(destDir, newFileName))
					.getChannel();
			copySizes = fcin.transferTo(0, fcin.size(), fcout);
			fcin.close();
			fcout.close();
			// Nulling both channels keeps the finally block from closing them a second time.
			fcin = fcout = null;
		} catch (FileNotFoundException e) {
			ZXHLog.e("FileUtil cope file not found file,msg " + e.toString());
		} catch (IOException e) {
			ZXHLog.e("FileUtil cope file error,msg " + e.toString());
		} finally {
			try {
				if (fcin != null) {
					fcin.close();
				}
				if (fcout != null) {
					fcout.close();
				}
			} catch (IOException e) {
				ZXHLog.e("FileUtil cope file close error,msg " + e.toString());
			}
		}

		return copySizes;
	}

	/** 创建一个空的的文件
	 * @param file
	 * @return
	 */
	public static boolean CreatNewFile(File file) {
		boolean isNew = false;
		// An existing empty file counts as success; an existing non-empty file makes createNewFile
		// return false.
		if (file.exists() && file.length() == 0) {
			isNew = true;
		} else {
			try {
				isNew = file.createNewFile();
			} catch (IOException e) {
				ZXHLog.e("FileUtil create empty file error,msg " + e.toString());
			}
		}

		return isNew;
	}

	/**获取路径的文件扩展名
	 * @param fileName
	 * @return
	 */
	public static String GetSuffix(String fileName) {
		String extention = "";
		if (TextUtils.isEmpty(fileName)) {
			return extention;
		}

		int pos = fileName.lastIndexOf(".");
		// No dot, a trailing dot or a leading dot yields "": "a.tar.gz" gives "gz", while "name."
		// and ".profile" give "". The search covers the whole string, not just the last path
		// segment.
		if (pos == -1 || fileName.length() - 1 == pos || pos == 0) {
			return extention;
		}

		extention = fileName.substring(pos + 1);
		return extention;
	}

}
