package com.selritra.common.util;

import android.graphics.Bitmap;

import com.zl.common.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageUtil {

	/** The picture, at most 640 pixels, as Base64 JPEG text (no line breaks); "" if unreadable. */
	public static String bitmapToString(File file) {
		if (file == null || !file.isFile()) {
			return "";
		}
		Bitmap bm = BitmapUtils.decodeBitmap(file.getAbsolutePath(), 640);
		if (bm == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
