package com.selritra.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Camera pictures: saving, reading their rotation and turning them upright.
 */
public class HImageUtil {

	/** Saves the bitmap as dir + name (JPEG); the path, or null if it could not be written. */
	public static String saveBitmap(Bitmap bitmap, String dir, String name) {
		String path = dir + name;
		return UFile.bitmapToFile(bitmap, path) ? path : null;
	}

	/** The rotation (0, 90, 180, 270) the camera wrote into the picture's EXIF. */
	public static int readPictureDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap adjustPhotoRotation(Bitmap bm, int degree) {
		if (bm == null || degree % 360 == 0) {
			return bm;
		}
		Matrix m = new Matrix();
		m.setRotate(degree, bm.getWidth() / 2f, bm.getHeight() / 2f);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}

	/** The picture at most 800 pixels on its longer side. */
	public static Bitmap getSmallBitmap(String path) {
		return BitmapUtils.decodeBitmap(path, 800);
	}
}
