package com.selritra.soj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView that refreshes when pulled down past its header and loads more when pulled up past
 * (or clicked on) its footer; both report to the IXListViewListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;

	private LinearLayout mHeader;
	private TextView mHeaderHint, mHeaderTime;
	private int mHeaderHeight;
	private LinearLayout mFooterView;
	private TextView mFooter;
	private int mFooterMargin;

	private boolean mEnablePullRefresh = true, mPullRefreshing;
	private boolean mEnablePullLoad, mPullLoading;
	private float mLastY = -1;
	private int mTotalItemCount;
	private boolean mFooterAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		float d = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * d);
		mHeaderHint = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.addView(mHeaderHint);
		mHeader.addView(mHeaderTime);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeader);
		setHeaderState(false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView = new LinearLayout(context);
		mFooterView.addView(mFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderHint.setVisibility(enable ? VISIBLE : INVISIBLE);
		mHeaderTime.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooter.setText("查看更多");
			mFooter.setVisibility(VISIBLE);
			mFooter.setClickable(true);
		} else {
			mFooter.setVisibility(GONE);
			mFooter.setClickable(false);
		}
	}

	public boolean isPullLoadEnable() {
		return mEnablePullLoad;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** Ends a running refresh and a running load-more. */
	public void stopOperation() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderTime.setText("最后更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
			setHeaderHeight(0);
			setHeaderState(false);
		}
		if (mPullLoading) {
			mPullLoading = false;
			if (mEnablePullLoad) {
				mFooter.setText("查看更多");
			}
		}
	}

	private void setHeaderState(boolean ready) {
		mHeaderHint.setText(mPullRefreshing ? "正在加载..." : ready ? "松开刷新数据" : "下拉刷新");
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
	}

	private void setFooterMargin(int margin) {
		mFooterMargin = Math.max(0, margin);
		float d = getResources().getDisplayMetrics().density;
		mFooter.setPadding(0, (int) (12 * d), 0, (int) (12 * d) + mFooterMargin);
		if (!mPullLoading) {
			mFooter.setText(mFooterMargin > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderHeight() > mHeaderHeight);
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterMargin > 0 || deltaY < 0)) {
				setFooterMargin(mFooterMargin - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		default:
			mLastY = -1;
			if (getHeaderHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(false);
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (!mPullRefreshing) {
					setHeaderHeight(0);
				}
			}
			if (mFooterMargin > 0) {
				boolean load = mFooterMargin > PULL_LOAD_MORE_DELTA;
				setFooterMargin(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
