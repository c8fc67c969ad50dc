/*
 * Clips an ImageView's normal drawing to a rounded rectangle the size of the view, rebuilt on each
 * draw so it follows changes of size and radius.
 */
package com.selritra.soj.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that shows its picture with rounded corners of the given radius (px). */
public class RectangleImageView extends ImageView {
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private int mRectangleRaduis;

	public RectangleImageView(Context context) {
		super(context);
	}

	public RectangleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmRectangleRaduis(int raduis) {
		mRectangleRaduis = raduis;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.addRoundRect(mRect, mRectangleRaduis, mRectangleRaduis, Path.Direction.CW);
		// Saving and restoring keeps the clip to the picture alone; a radius of 0 gives square
		// corners.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
