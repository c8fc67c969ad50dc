package com.selritra.soj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** ListView whose SlideView rows slide open under the finger. */
public class ListViewCompat extends ListView {
	private SlideView mFocusedItemView;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mFocusedItemView = SlideView.dispatch(this, event, mFocusedItemView);
		return super.onTouchEvent(event);
	}
}
