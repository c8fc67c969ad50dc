package com.selritra.soj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** ScrollView that reports its scroll position to a ScrollViewListener. */
public class CustomerScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(CustomerScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	/** Implemented by the voice-recording screens that hold this view. */
	public interface OnReleaseScroll {
		void onReleaseScroll();
	}

	private ScrollViewListener mScrollViewListener;

	public CustomerScrollView(Context context) {
		super(context);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener l) {
		mScrollViewListener = l;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
