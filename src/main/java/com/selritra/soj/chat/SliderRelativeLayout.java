/*
 * Draws a round thumb in the middle of the layout and lets the user drag it sideways within the
 * layout's width. A drag that ends close enough to either end sends a message to the handler given
 * by setMainHandler; otherwise the thumb springs back to the middle through defaultValue. mOffset
 * is the thumb's horizontal shift from the centre and is shared by the touch handling and
 * dispatchDraw.
 */
package com.selritra.soj.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Slider with a round thumb resting in the middle: dragging it to the right or left end sends
 * MSG_RIGHT or MSG_LEFT (ConstellationChatActivity's values) to the main handler.
 */
public class SliderRelativeLayout extends RelativeLayout {
	private static final int MSG_RIGHT = 1;
	private static final int MSG_LEFT = 2;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Handler mMainHandler;
	private float mDownX, mOffset;
	private boolean mDragging;

	public SliderRelativeLayout(Context context) {
		this(context, null);
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A layout skips its own drawing by default; turning that off makes invalidate redraw the
		// thumb.
		setWillNotDraw(false);
		mPaint.setColor(Color.WHITE);
	}

	public void setMainHandler(Handler handler) {
		mMainHandler = handler;
	}

	/** Puts the thumb back in the middle. */
	public void defaultValue() {
		mDragging = false;
		mOffset = 0;
		invalidate();
	}

	/**
	 * Half the height, so the thumb fits the layout's height.
	 */
	private float radius() {
		return getHeight() / 2f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts only when the press lands within 1.5 radii of the centre; with height
			// 60 and width 300 that means x between 105 and 195. Returning false otherwise lets
			// the press pass on.
			mDragging = Math.abs(e.getX() - getWidth() / 2f) <= radius() * 1.5f;
			mDownX = e.getX();
			return mDragging;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				// The farthest the thumb may move each way while staying inside the layout; width
				// 300 and height 60 give 150 minus 30, so 120.
				float max = getWidth() / 2f - radius();
				mOffset = Math.max(-max, Math.min(max, e.getX() - mDownX));
				invalidate();
			}
			break;
		default:
			if (mDragging) {
				float max = getWidth() / 2f - radius();
				// Covers up, cancel and any other action. The message is sent once the thumb
				// reaches 90 percent of the limit, which is 108 in the example above; a zero or
				// negative limit never sends.
				if (mMainHandler != null && max > 0 && Math.abs(mOffset) >= max * 0.9f) {
					// After a send the thumb stays at the end it reached until defaultValue is
					// called.
					mMainHandler.sendEmptyMessage(mOffset > 0 ? MSG_RIGHT : MSG_LEFT);
				} else {
					defaultValue();
				}
				mDragging = false;
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The thumb is drawn after the children so it sits on top of them, at 80 percent of the
		// radius, offset from the centre by mOffset.
		canvas.drawCircle(getWidth() / 2f + mOffset, getHeight() / 2f, radius() * 0.8f, mPaint);
	}
}
