/*
 * Indicator bound to a ViewPager, optionally at a starting page; it receives page-change events
 * and may forward them to another listener.
 */
package com.selritra.soj.view.viewpager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();

}
