/*
 * Builds the app's storage paths as static strings that Init fills and the getters read, so Init
 * must run first. The common and unclear folders always sit under the app's files directory. The
 * root and download folders are set only when Util.ExistExCard() reports a card; otherwise they
 * stay "" and their getters return "". Every getter delegates to GetPath to add an optional
 * subfolder.
 */
package com.selritra.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class MyPath {
	public static String PATH_EXSTORAGE = "";
	public static String PATH_ROOT = "";
	public static String PATH_DOWNLOAD = "";
	public static String PATH_COMMON = "";
	public static String PATH_UNCLEAR = "";
	private static String PACK_FILESDIR_PATH;

	// 系统文件路径;
	// mnt/sdcard/
	// data/data/com.example.helloworld/
	// data/data/com.example.helloworld/databases
	// 	data/data/com.example.helloworld/sharezone
	/**
	 * 初始化本应用的数据存储路径
	 */
	public static void Init(Context context, String rootPath) {
		PACK_FILESDIR_PATH = context.getFilesDir() + File.separator;
		PATH_COMMON = PACK_FILESDIR_PATH + "common" + File.separator;
		PATH_UNCLEAR = PACK_FILESDIR_PATH + "unclear" + File.separator;

		// Ensures rootPath ends with a separator, so "app" and "app/" give the same PATH_ROOT.
		if (!rootPath.endsWith(File.separator)) {
			rootPath += File.separator;
		}

		//如果存在扩展内存则使用扩展内存
		//默认使用扩展内存
		if (Util.ExistExCard()) {
			PATH_EXSTORAGE = Util.GetExCardPath();
			if (!PATH_EXSTORAGE.endsWith(File.separator)) {
				PATH_EXSTORAGE += File.separator;
			}
			PATH_ROOT = PATH_EXSTORAGE + rootPath;
			PATH_DOWNLOAD = PATH_ROOT + "download" + File.separator;
			// Folders, including common and unclear, are created only in this branch.
			MyFile.CreateDir(PATH_ROOT);
			MyFile.CreateDir(PATH_COMMON);
			MyFile.CreateDir(PATH_UNCLEAR);
			MyFile.CreateDir(PATH_DOWNLOAD);
		}

	}


	/** 获取扩展卡上的根目录
	 * @return
	 */
	public static String GetPathExStorage() {
		return GetPathExStorage(null);
	}

	/** 获取扩展卡上的目录, 并追加dirAppend
	 * @return
	 */
	public static String GetPathExStorage(String dirAppend) {
		// Reads the card path from Util on each call instead of using the PATH_EXSTORAGE set by
		// Init.
		return GetPath(Util.GetExCardPath(), dirAppend);
	}

	public static String GetPathError() {
		// With no card PATH_ROOT is "", so this and GetPathCache return "".
		return GetPath(MyPath.PATH_ROOT, "error");
	}

	public static String GetPathCache() {
		return GetPath(MyPath.PATH_ROOT, "cache");
	}

	/** 获取可能是扩展卡上的根目录
	 * @return
	 */
	public static String GetPathRoot() {
		return GetPathRoot(null);
	}

	/** 获取可能是扩展卡上的目录, 并追加dirAppend
	 * @return
	 */
	public static String GetPathRoot(String dirAppend) {
		return GetPath(PATH_ROOT, dirAppend);
	}

	/** 获取可能是扩展卡上的download文件夹
	 * @return
	 */
	public static String GetPathDownload() {
		return GetPathDownload(null);
	}


	/** 获取可能是扩展卡上的download 文件夹,并追加dirAppend
	 * @return
	 */
	public static String GetPathDownload(String dirAppend) {
		return GetPath(PATH_DOWNLOAD, dirAppend);
	}

	/** 获取手机系统上的公共路径
	 * @return
	 */
	public static String GetPathCommon() {
		return GetPathCommon(null);
	}

	/** 获取手机系统上的公共路径,并追加dirAppend
	 * @return
	 */
	public static String GetPathCommon(String dirAppend) {
		return GetPath(PATH_COMMON, dirAppend);
	}

	/** 获取手机系统上的私有路径, 不需要时会被清除
	 * @return
	 */
	public static String GetPathUnClear() {
		return GetPathUnClear(null);
	}

	/** 获取手机系统上的私有路径,并追加dirAppend, 不需要的时候会被清除
	 * @return
	 */
	public static String GetPathUnClear(String dirAppend) {
		return GetPath(PATH_UNCLEAR, dirAppend);
	}

	/**在路径dir上追加dir
	 * @param dir
	 * @param appendDir
	 * @return
	 */
	public static String GetPath(String dir, String appendDir) {
		// An empty base returns "" whatever is appended. Otherwise both parts get trailing
		// separators: GetPath("/a", "b") gives "/a/b/", while a null or empty append returns the
		// base unchanged, so "/a" stays "/a".
		if (TextUtils.isEmpty(dir)) {
			return "";
		} else if (!TextUtils.isEmpty(appendDir)) {
			if (!dir.endsWith(File.separator)) {
				dir += File.separator;
			}
			dir += (!appendDir.endsWith(File.separator)) ? appendDir
					+ File.separator : appendDir;
		}
		return dir;
	}

}
