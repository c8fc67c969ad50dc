/*
 * Zooms and pans an ImageView through three matrices. mBaseMatrix fits the drawable into the view,
 * mSuppMatrix holds the user's zoom and pan, and mDrawMatrix is base followed by supp plus the
 * edge correction made in apply(). Gestures post a scale or translation onto mSuppMatrix and call
 * apply(), which clamps and sets the image matrix, while update() resets both so the picture is
 * fitted again. The attacher registers itself as the view's touch listener and returns true for
 * every event.
 */
package com.selritra.soj.view.imagezoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom for an ImageView: the picture is fitted to the view, then pinch or double tap zooms it
 * (1x to 3x), dragging moves it while zoomed, and a single tap goes to the OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above 1.01, which allows for float error, the factor 1/scale brings the zoom
				// back to 1 (2.5 gives 0.4); otherwise the zoom doubles around the tap point.
				zoom(getScale() > 1.01f ? 1 / getScale() : 2, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are old minus new position, so they are negated to move the
				// picture with the finger; at zoom 1 apply() pulls it back into place.
				mSuppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamps the factor so the resulting zoom stays from 1 to 3: at zoom 2.5 a pinch
				// factor of 1.5 becomes min(1.5, 1.2) = 1.2, which gives 3.
				float f = Math.max(1 / getScale(), Math.min(d.getScaleFactor(), MAX_SCALE / getScale()));
				zoom(f, d.getFocusX(), d.getFocusY());
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener l) {
		mViewTapListener = l;
	}

	/** Fits the current drawable to the view again and drops the zoom. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int w = mImageView.getWidth(), h = mImageView.getHeight();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mBaseMatrix.setRectToRect(mRect, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/**
	 * Only uniform scales and translations are posted, so the X scale of mSuppMatrix is the zoom
	 * relative to the fitted picture.
	 */
	private float getScale() {
		float[] v = new float[9];
		mSuppMatrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float x, float y) {
		mSuppMatrix.postScale(factor, factor, x, y);
		apply();
	}

	/** Keeps the zoomed picture over the view (centred where it is smaller) and shows it. */
	private void apply() {
		Drawable d = mImageView.getDrawable();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		if (d != null) {
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mRect);
			int w = mImageView.getWidth(), h = mImageView.getHeight();
			// A picture narrower than the view is centred; a wider one has any gap closed: with w
			// 400 and the picture spanning 50 to 850, max(-450, min(0, -50)) = -50 moves its left
			// edge to 0.
			float dx = mRect.width() <= w ? (w - mRect.width()) / 2 - mRect.left
					: Math.max(w - mRect.right, Math.min(0, -mRect.left));
			float dy = mRect.height() <= h ? (h - mRect.height()) / 2 - mRect.top
					: Math.max(h - mRect.bottom, Math.min(0, -mRect.top));
			// The correction also goes into mSuppMatrix so the next gesture starts from the
			// clamped position.
			mSuppMatrix.postTranslate(dx, dy);
			mDrawMatrix.postTranslate(dx, dy);
		}
		mImageView.setImageMatrix(mDrawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While zoomed in, the pager around the picture must not take the drag.
		if (v.getParent() != null) {
			// A second pointer counts too, so a pinch begun at zoom 1 is not taken by the parent.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
