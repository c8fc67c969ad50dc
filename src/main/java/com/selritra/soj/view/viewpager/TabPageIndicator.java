/*
 * Builds one TextView tab per pager page inside a LinearLayout that scrolls sideways, and rebuilds
 * them all whenever notifyDataSetChanged runs. It registers itself as the pager's page change
 * listener. onPageSelected calls setCurrentItem, which styles the selected tab and scrolls it to
 * the middle, and every callback is forwarded to mListener. A tab click moves the pager, and when
 * the page changes the pager's selection comes back through onPageSelected.
 */
package com.selritra.soj.view.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs named by the pager adapter's page titles (with its icons when it is an
 * IconPagerAdapter); tapping a tab shows its page (tapping the shown one reports a reselect), and
 * the selected tab follows the pager.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private OnTabReselectedListener mTabReselectedListener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(OnTabReselectedListener l) {
		mTabReselectedListener = l;
	}

	public void setTabText(int index, String text) {
		getTabText(index).setText(text);
	}

	/** The tab view of the page at index. */
	public TextView getTabText(int index) {
		// Tabs exist only after setViewPager; getChildAt gives null outside 0 to count - 1.
		return (TextView) mTabLayout.getChildAt(index);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again leaves the tabs as they are.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// This replaces any listener already on the pager; another one goes through
		// setOnPageChangeListener.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		float d = getResources().getDisplayMetrics().density;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Final copy of i for the click listener.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			// 16 dp of padding on each side of the title.
			tab.setPadding((int) (16 * d), 0, (int) (16 * d), 0);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			if (adapter instanceof IconPagerAdapter) {
				int icon = ((IconPagerAdapter) adapter).getIconResId(i);
				// An icon id of 0 means no icon; any other id is drawn left of the title.
				if (icon != 0) {
					tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
				}
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked before the page is switched, because afterwards the current item
					// always equals index; the listener fires only when the tapped tab was already
					// shown.
					if (mViewPager.getCurrentItem() == index && mTabReselectedListener != null) {
						mTabReselectedListener.onTabReselected(index);
					}
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Applies the selected style to the pager's current page on the fresh tabs.
		setCurrentItem(mViewPager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(selected ? Color.rgb(0x33, 0x99, 0xff) : Color.DKGRAY);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			if (selected) {
				// Scrolls so the tab is centred: a 300 px wide indicator and a 100 px tab at left
				// 400 give 400 - 100 = 300.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The pager's selection drives the tab styling and the scroll.
		setCurrentItem(position);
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
