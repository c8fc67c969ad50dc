package com.selritra.soj.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;

import com.selritra.soj.utils.ZXHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Crops a picture shown in a CropImageView to its square frame and saves it into a folder. */
public class CropImage {
	private final CropImageView mImageView;
	private final String mSaveDir;
	private Bitmap mBitmap;

	/** The handler is not used here: the screen posts the result to it itself. */
	public CropImage(Context context, CropImageView imageView, Handler handler, String saveDir) {
		mImageView = imageView;
		mSaveDir = saveDir;
	}

	/** Puts a centred square frame of 4/5 of the shorter side over the bitmap. */
	public void crop(Bitmap bitmap) {
		mBitmap = bitmap;
		if (bitmap == null) {
			return;
		}
		float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 4 / 5f;
		float left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
		mImageView.setCropRect(new RectF(left, top, left + side, top + side));
	}

	public void startRotate(float degrees) {
		if (mBitmap == null) {
			return;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
		mImageView.setImageBitmapResetBase(rotated, true);
		crop(rotated);
	}

	/** The part of the bitmap inside the frame. */
	public Bitmap cropAndSave() {
		RectF r = mImageView.getCropRect();
		if (mBitmap == null || r == null) {
			return null;
		}
		int left = Math.max(0, Math.round(r.left)), top = Math.max(0, Math.round(r.top));
		int width = Math.min(mBitmap.getWidth() - left, Math.round(r.width()));
		int height = Math.min(mBitmap.getHeight() - top, Math.round(r.height()));
		return Bitmap.createBitmap(mBitmap, left, top, width, height);
	}

	/** Writes the bitmap as a JPEG into the save folder; returns its path, null if it failed. */
	public String saveToLocal(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(mSaveDir);
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			ZXHLog.e("CropImage.saveToLocal " + file + ": " + e);
			return null;
		}
	}
}
