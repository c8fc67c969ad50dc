/*
 * Draws a bitmap scaled to fit the view and centred through an image matrix, then dims everything
 * outside a square crop rectangle and outlines it. The crop rectangle lives in bitmap pixels.
 * mMatrix maps it to view coordinates for drawing and hit-testing, and mScale turns finger
 * movement back into bitmap pixels. fit() rebuilds the matrix whenever the bitmap or the view size
 * changes. setCropRect keeps the caller's RectF itself, so drags write straight into that object,
 * and with no crop rectangle nothing is drawn over the picture and touches are not taken.
 */
package com.selritra.soj.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view with a square crop frame over it; dragging inside the frame
 * moves it, dragging its lower right corner resizes it. The frame is kept in bitmap pixels.
 */
public class CropImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mShadePaint = new Paint();
	private final Path mShade = new Path();
	/**
	 * Scratch rectangle holding the crop mapped into view coordinates, refilled before each draw
	 * and each press.
	 */
	private final RectF mViewRect = new RectF();
	private Bitmap mBitmap;
	private RectF mCrop;
	/**
	 * mScale is view pixels per bitmap pixel; mLastX and mLastY are the previous touch position in
	 * view pixels.
	 */
	private float mScale = 1, mLastX, mLastY;
	/**
	 * mResize means the press landed near the frame's lower right corner; mTracking means it hit
	 * the frame or that corner, so moves are applied.
	 */
	private boolean mResize, mTracking;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStrokeWidth(3);
		mShadePaint.setColor(0x88000000);
	}

	/**
	 * With reset false the old crop rectangle stays, still in the old bitmap's pixel coordinates.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		mBitmap = bitmap;
		if (reset) {
			mCrop = null;
		}
		setImageBitmap(bitmap);
		fit();
	}

	public void clear() {
		mBitmap = null;
		mCrop = null;
		setImageBitmap(null);
	}

	void setCropRect(RectF crop) {
		mCrop = crop;
		invalidate();
	}

	RectF getCropRect() {
		return mCrop;
	}

	private void fit() {
		mMatrix.reset();
		// Before the first layout the size is 0, so the identity matrix is set and onSizeChanged
		// fits the picture later.
		if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
			// Example: a 400x300 view and an 800x400 bitmap give min(0.5, 0.75) = 0.5, a 400x200
			// picture and an offset of (0, 50).
			mScale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
			mMatrix.setScale(mScale, mScale);
			mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mScale) / 2,
					(getHeight() - mBitmap.getHeight() * mScale) / 2);
		}
		setImageMatrix(mMatrix);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCrop != null && mBitmap != null) {
			mMatrix.mapRect(mViewRect, mCrop);
			mShade.reset();
			// Even-odd fill turns the inner rectangle into a hole, so only the area outside the
			// frame is dimmed.
			mShade.setFillType(Path.FillType.EVEN_ODD);
			mShade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			mShade.addRect(mViewRect, Path.Direction.CW);
			canvas.drawPath(mShade, mShadePaint);
			canvas.drawRect(mViewRect, mFramePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mCrop == null || mBitmap == null) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMatrix.mapRect(mViewRect, mCrop);
			// The corner zone reaches 48 dp on each side of the corner, so a press just outside
			// the frame near it still resizes.
			float corner = 48 * getResources().getDisplayMetrics().density;
			mResize = Math.abs(e.getX() - mViewRect.right) < corner && Math.abs(e.getY() - mViewRect.bottom) < corner;
			mTracking = mResize || mViewRect.contains(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				// Example: at mScale 0.5 a 20 px finger move is 40 bitmap pixels.
				float dx = (e.getX() - mLastX) / mScale, dy = (e.getY() - mLastY) / mScale;
				int w = mBitmap.getWidth(), h = mBitmap.getHeight();
				if (mResize) {
					// The side grows by the larger move so it stays square, then is held between
					// 32 and the room left to the right or bottom edge; an 800x400 bitmap with the
					// crop at (100, 50) gives min(700, 350) = 350.
					float side = mCrop.width() + Math.max(dx, dy);
					side = Math.max(32, Math.min(side, Math.min(w - mCrop.left, h - mCrop.top)));
					mCrop.right = mCrop.left + side;
					mCrop.bottom = mCrop.top + side;
				} else {
					// Each offset is clamped so the rectangle stays inside the bitmap, with x
					// moving between -left and w - right.
					mCrop.offset(Math.max(-mCrop.left, Math.min(dx, w - mCrop.right)),
							Math.max(-mCrop.top, Math.min(dy, h - mCrop.bottom)));
				}
				invalidate();
			}
			break;
		// Up, cancel and any other action end the drag.
		default:
			mTracking = false;
			break;
		}
		// Updated on every event, the press included, so the first move is measured from the press
		// point.
		mLastX = e.getX();
		mLastY = e.getY();
		return true;
	}
}
