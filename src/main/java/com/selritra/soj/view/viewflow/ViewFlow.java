/*
 * Keeps at most one child, the adapter's view for mCurrent, and replaces it on every setSelection,
 * asking the adapter for a new view each time. A horizontal fling steps one position, a data
 * change rebuilds the same position, and a new adapter starts at 0. Each switch that yields a view
 * reports it with its position to both listeners.
 */
package com.selritra.soj.view.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one adapter view at a time; a sideways fling switches to the next or previous one and
 * tells the ViewSwitchListener and the FlowIndicator.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mCurrent;
	private View mCurrentView;
	private ViewSwitchListener mSwitchListener;
	private FlowIndicator mIndicator;
	private final GestureDetector mGestureDetector;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Rebuilds at the same index, clamped if the count shrank, and notifies the listeners
			// again.
			setSelection(mCurrent);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// The detector reports a fling only if the down event was accepted.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) > Math.abs(vy) && mAdapter != null) {
					// A negative x velocity is a leftward swipe, which moves to the next position;
					// flings past either end are ignored.
					int next = mCurrent + (vx < 0 ? 1 : -1);
					if (next >= 0 && next < mAdapter.getCount()) {
						setSelection(next);
					}
				}
				return true;
			}
		});
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mSwitchListener = l;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Detached so the old adapter's changes no longer rebuild views here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public void setSelection(int position) {
		// Removing and adding in layout avoids a layout pass per change; one requestLayout
		// follows.
		removeAllViewsInLayout();
		mCurrentView = null;
		// With no adapter or no items the flow is left empty and neither listener is called.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			requestLayout();
			return;
		}
		mCurrent = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		mCurrentView = mAdapter.getView(mCurrent, null, this);
		addViewInLayout(mCurrentView, 0, generateDefaultLayoutParams(), true);
		requestLayout();
		invalidate();
		if (mSwitchListener != null) {
			mSwitchListener.onSwitched(mCurrentView, mCurrent);
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(mCurrentView, mCurrent);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mCurrentView != null) {
			// The child is measured exactly to the flow's size and then laid out over all of it.
			mCurrentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mCurrentView != null) {
			mCurrentView.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
