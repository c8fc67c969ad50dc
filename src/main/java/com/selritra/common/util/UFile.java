/*
 * Provides file helpers and a fixed set of cache folders under the external card path. The folder
 * paths are computed when the class first loads. The static block creates the five subfolders only
 * if the card exists, so code using these constants must not assume the folders are there. The
 * writers (bitmapToFile, saveFile and downFile) each create the parent folder first and close
 * their streams through close, which ignores close errors. downFile also closes the HttpUtil
 * connection on every path.
 */
package com.selritra.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selritra.soj.utils.ZXHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers and the app's cache folders on the external card (made when the class loads).
 */
public class UFile {
	public static final String CACHE_ROOT = getExCardPath() + "/sog/cache";
	public static final String CACHE_ROADSTATE = CACHE_ROOT + "/roadstate";
	public static final String CACHE_SETTING = CACHE_ROOT + "/setting";
	public static final String CACHE_CARLOG = CACHE_ROOT + "/carlog";
	public static final String CACHE_CHAT = CACHE_ROOT + "/chat";
	public static final String CACHE_NOTE = CACHE_ROOT + "/note";

	static {
		if (isExCardExist()) {
			for (String dir : new String[] { CACHE_ROADSTATE, CACHE_SETTING, CACHE_CARLOG, CACHE_CHAT, CACHE_NOTE }) {
				openOrCreatDir(dir);
			}
		}
	}

	public static boolean isExCardExist() {
		return Util.ExistExCard();
	}

	public static String getExCardPath() {
		return Util.GetExCardPath();
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		// Deletes depth first, removing children before their folder, since a non-empty folder
		// cannot be deleted. listFiles returns null for a plain file, so a file is deleted
		// straight away.
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** The extension after the last '.', without the dot; "" when there is none. */
	public static String getSuffix(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a folder name: "/a.b/c" gives "", while
		// "x.tar.gz" gives "gz".
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot + 1);
	}

	public static boolean isImage(String path) {
		return !TextUtils.isEmpty(path) && URegex.RegImage.matcher(path).find();
	}

	public static boolean isVoice(String path) {
		return hasSuffix(path, "amr", "mp3", "wav", "aac");
	}

	public static boolean isVideo(String path) {
		return hasSuffix(path, "mp4", "3gp", "avi", "mov");
	}

	private static boolean hasSuffix(String path, String... exts) {
		// The comparison ignores case, so "A.MP3" counts as voice.
		String s = getSuffix(path);
		for (String e : exts) {
			if (e.equalsIgnoreCase(s)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isExistFile(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	public static boolean openOrCreatDir(String dir) {
		File f = new File(dir);
		// Returns true when the folder already existed or was made by this call.
		return f.isDirectory() || f.mkdirs();
	}

	/** Writes the bitmap as a JPEG, making its folder. */
	public static Boolean bitmapToFile(Bitmap bitmap, String path) {
		if (bitmap == null || TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			openOrCreatDir(file.getParent());
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Writes JPEG at quality 90; the result is compress's own success flag.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			ZXHLog.e("bitmapToFile error: " + e);
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean saveFile(byte[] data, File file) {
		if (data == null || file == null) {
			return false;
		}
		if (file.getParentFile() != null) {
			openOrCreatDir(file.getParent());
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			ZXHLog.e("saveFile error: " + e);
			return false;
		} finally {
			close(out);
		}
	}

	/** Downloads http into path (through a .tmp file, so a failed download leaves no file). */
	public static boolean downFile(Context context, String path, HttpUtil http) {
		if (http == null || TextUtils.isEmpty(path)) {
			return false;
		}
		// Bytes go to path + ".tmp", and only a complete download is renamed onto path, so a
		// half-written file never appears under the real name.
		File file = new File(path);
		File tmp = new File(path + ".tmp");
		if (file.getParentFile() != null) {
			openOrCreatDir(file.getParent());
		}
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = http.open();
			out = new FileOutputStream(tmp);
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			// The stream is closed before renaming so every byte is on disk; out is set to null so
			// the finally block does not close it again.
			out.close();
			out = null;
			return tmp.renameTo(file);
		} catch (IOException e) {
			ZXHLog.e("downFile error: " + e);
			// Deleting tmp also covers the case where http.open threw before any file was created.
			tmp.delete();
			return false;
		} finally {
			close(in);
			close(out);
			// The connection is released whether the download succeeded or failed.
			http.close();
		}
	}

	public static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
