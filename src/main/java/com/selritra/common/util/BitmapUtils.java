package com.selritra.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Decoding pictures from files at a bounded size.
 */
public class BitmapUtils {

	/** A file name for a path: its hash code as an unsigned number. */
	public static String toRegularHashCode(String str) {
		return String.valueOf((str == null ? "" : str).hashCode() & 0xffffffffL);
	}

	/** The picture with its longer side at most maxSide pixels (0: full size); null if unreadable. */
	public static Bitmap decodeBitmap(String path, int maxSide) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (maxSide > 0 && side / (opts.inSampleSize * 2) >= maxSide) {
			opts.inSampleSize *= 2;
		}
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm == null || maxSide <= 0) {
			return bm;
		}
		int big = Math.max(bm.getWidth(), bm.getHeight());
		if (big <= maxSide) {
			return bm;
		}
		float scale = (float) maxSide / big;
		return Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
				Math.max(1, Math.round(bm.getHeight() * scale)), true);
	}

	/** Shrinks src to at most maxSide pixels, writes it to target as JPEG and returns it. */
	public static Bitmap compressBitmap(String src, String target, float maxSide) {
		Bitmap bm = decodeBitmap(src, (int) maxSide);
		if (bm != null) {
			UFile.bitmapToFile(bm, target);
		}
		return bm;
	}
}
