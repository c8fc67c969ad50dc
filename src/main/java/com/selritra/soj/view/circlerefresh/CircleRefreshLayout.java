/*
 * Turns a downward drag on the first child into a vertical shift of that child, but only when the
 * child cannot scroll further up, and draws an arc in the gap above it. onInterceptTouchEvent
 * decides when the drag starts. onTouchEvent moves the child, and on release either parks it at
 * the header height and calls refreshing(), or drops it back and reports a cancel.
 * finishRefreshing() ends that state, and while refreshing no touch is intercepted.
 */
package com.selritra.soj.view.circlerefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-down-to-refresh frame around one scrolling child: pulling the child down from its top shows
 * a circle; releasing past the header height starts refreshing() until finishRefreshing(),
 * releasing earlier cancels.
 */
public class CircleRefreshLayout extends FrameLayout {

	public interface OnCircleRefreshListener {
		void completeRefresh();

		void refreshing();
	}

	public interface OnCircleCancelRefreshListener {
		void cancelRefresh();
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int mTouchSlop;
	private final float mHeaderHeight;
	private OnCircleRefreshListener mRefreshListener;
	private OnCircleCancelRefreshListener mCancelListener;
	private float mDownY;
	private boolean mDragging, mRefreshing;

	public CircleRefreshLayout(Context context) {
		this(context, null);
	}

	public CircleRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header is 60dp in pixels; a refresh starts at this offset and the pull stops at
		// twice it.
		mHeaderHeight = 60 * context.getResources().getDisplayMetrics().density;
		mPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mHeaderHeight / 15);
	}

	public void setOnRefreshListener(OnCircleRefreshListener l) {
		mRefreshListener = l;
	}

	public void setOnCircleCancelRefreshListener(OnCircleCancelRefreshListener l) {
		mCancelListener = l;
	}

	public void finishRefreshing() {
		// Does nothing unless a refresh is running, so completeRefresh fires at most once per
		// refresh.
		if (mRefreshing) {
			mRefreshing = false;
			moveTo(0);
			if (mRefreshListener != null) {
				mRefreshListener.completeRefresh();
			}
		}
	}

	private View content() {
		return getChildAt(0);
	}

	private void moveTo(float y) {
		content().setTranslationY(y);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing the child keeps every touch; with no child there is nothing to pull.
		if (mRefreshing || content() == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop
				&& !content().canScrollVertically(-1)) {
			// Starts only when the move is more than the touch slop below the down point and the
			// child sits at its top.
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The child follows half the finger distance, clamped to 0 to twice the header; at
			// density 2 the header is 120px, a 300px pull moves it 150px and a 600px pull stops at
			// 240px.
			moveTo(Math.max(0, Math.min(mHeaderHeight * 2, (ev.getY() - mDownY) / 2)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// A release at or past the header height starts a refresh; anything short of it
			// cancels.
			if (content().getTranslationY() >= mHeaderHeight) {
				mRefreshing = true;
				moveTo(mHeaderHeight);
				if (mRefreshListener != null) {
					mRefreshListener.refreshing();
				}
			} else {
				moveTo(0);
				if (mCancelListener != null) {
					mCancelListener.cancelRefresh();
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float offset = content() == null ? 0 : content().getTranslationY();
		if (offset > 0) {
			// The radius is a third of the offset, capped by the header, and the circle is centred
			// in the gap; with header 120px and offset 60px, r=20 and the sweep is 180 degrees,
			// fixed at 300 while refreshing.
			float r = Math.min(offset, mHeaderHeight) / 3;
			mOval.set(getWidth() / 2f - r, offset / 2 - r, getWidth() / 2f + r, offset / 2 + r);
			canvas.drawArc(mOval, -90, mRefreshing ? 300 : 360 * Math.min(1, offset / mHeaderHeight), false, mPaint);
		}
	}
}
