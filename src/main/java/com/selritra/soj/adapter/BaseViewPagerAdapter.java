/*
 * Pager adapter whose pages are a caller-supplied list of ready-made Views. instantiateItem
 * attaches a page to the pager and destroyItem detaches it, so the same View objects are moved in
 * and out rather than rebuilt. recycle empties both the pager and the list.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组 View 为页面的 ViewPager 适配器。
 */
public class BaseViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;

	public BaseViewPagerAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A View can have only one parent, so it is detached from any previous container before
		// being added here.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Reporting every page as gone makes the pager drop and re-create all pages after
	 * notifyDataSetChanged, so changes to the list take effect.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/** 移除全部页面。 */
	public void recycle(ViewPager pager) {
		// The list cleared is the caller's own object, so it is emptied for the caller too.
		pager.removeAllViews();
		views.clear();
		notifyDataSetChanged();
	}
}
