/*
 * Saves and reads small UTF-8 text values, one per named file under Context.getFilesDir(). Both
 * public methods are static synchronized, so they share the class lock and a read never overlaps a
 * write made through this class on another thread. I/O failures are logged through ZXHLog rather
 * than thrown, and a failed or missing read yields an empty string.
 */
package com.selritra.soj.localado;

import android.content.Context;

import com.selritra.soj.utils.ZXHLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One small text value per file in the app's private files folder; a missing file reads as "".
 */
public class SynFile {

	public static synchronized void saveStr(Context context, String content, String fileName) {
		FileOutputStream out = null;
		try {
			// Opened without append, so any earlier value in the file is replaced; a null content
			// is written as an empty file.
			out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			out.write((content == null ? "" : content).getBytes("UTF-8"));
		} catch (IOException e) {
			ZXHLog.e("SynFile save " + fileName + " error: " + e);
		} finally {
			close(out);
		}
	}

	public static synchronized String getStr(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		if (!file.exists()) {
			return "";
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// Sized from the file length, and read in a loop because one read call may return
			// fewer bytes than asked.
			byte[] buf = new byte[(int) file.length()];
			int n = 0;
			while (n < buf.length) {
				int r = in.read(buf, n, buf.length - n);
				// If the file ends early, decoding uses only the n bytes actually read.
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(buf, 0, n, "UTF-8");
		} catch (IOException e) {
			ZXHLog.e("SynFile read " + fileName + " error: " + e);
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * Close errors are ignored so they cannot replace the result or the error already logged.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
