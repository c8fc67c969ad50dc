/*
 * Passes every touch event to SlideView.dispatch before the list handles it, and keeps the row
 * view that call returns for the next event.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** XListView whose SlideView rows slide open under the finger. */
public class XListViewCompat extends XListView {
	private SlideView mFocusedItemView;

	public XListViewCompat(Context context) {
		super(context);
	}

	public XListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The row returned here replaces the stored one, and super still receives every event.
		mFocusedItemView = SlideView.dispatch(this, event, mFocusedItemView);
		return super.onTouchEvent(event);
	}
}
