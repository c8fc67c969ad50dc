/*
 * Registers itself as the pager's page change listener, stores the current page and scroll offset
 * from those callbacks, and forwards each callback to mListener. The outlines sit 3 radii apart
 * and the filled circle is drawn at page plus offset, so it slides between them during a swipe.
 */
package com.selritra.soj.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** One circle per pager page in a centred row; the current page's circle is filled. */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius is 3 dp, and the outline stroke is a third of it, 1 dp.
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.LTGRAY);
		mPaintStroke.setStrokeWidth(mRadius / 3);
		mPaintFill.setColor(Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
		// Example at density 2: radius 6 and five pages give 5 * 18 + 6 = 96 px wide and 24 px
		// high, before resolveSize applies the parent's limits.
		setMeasuredDimension(resolveSize((int) (count * 3 * mRadius + mRadius), widthMeasureSpec),
				resolveSize((int) (4 * mRadius), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float step = 3 * mRadius;
		// left is the centre of the first circle, which centres the row: width 96, five pages and
		// step 18 give (96 - 72) / 2 = 12.
		float left = (getWidth() - (count - 1) * step) / 2, cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, mPaintStroke);
		}
		// Drawn after the outlines so it covers them; page 1 with offset 0.5 puts it halfway
		// between the second and third circles.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * step, cy, mRadius, mPaintFill);
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// This replaces any listener already set on the pager, so another one must be passed to
		// setOnPageChangeListener here.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Marks the page at once instead of waiting for the pager's callback.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
