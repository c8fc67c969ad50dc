package com.selritra.soj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a footer that asks for the next page: scrolling to the bottom or tapping the footer
 * calls the bottom listener once until onBottomComplete().
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView mFooter;
	private OnClickListener mOnBottomListener;
	private boolean mHasMore = true, mLoading;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooter.setPadding(0, pad, 0, pad);
		mFooter.setText("加载更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		addFooterView(mFooter);
		setOnScrollListener(this);
	}

	public void setOnBottomListener(OnClickListener l) {
		mOnBottomListener = l;
	}

	/** false: no more pages, the footer goes away. */
	public void setOnBottomStyle(boolean hasMore) {
		if (mHasMore != hasMore) {
			mHasMore = hasMore;
			if (hasMore) {
				addFooterView(mFooter);
			} else {
				removeFooterView(mFooter);
			}
		}
	}

	public void onBottomComplete() {
		mLoading = false;
		mFooter.setText("加载更多");
	}

	private void onBottom() {
		if (mHasMore && !mLoading && mOnBottomListener != null) {
			mLoading = true;
			mFooter.setText("加载中...");
			mOnBottomListener.onClick(mFooter);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			onBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
