/*
 * Screen for reporting road conditions: a tab indicator placed in the header drives a view pager,
 * with page titles from a string array and page fragments from RSFragmentFactory. Location
 * requests tagged 16 are sent on create and from locMe. Location results and failures, activity
 * results, touch events and header submit clicks all go to whichever page is current, cast to
 * BaseLuKuangSubmitFragment. The activity registers as a UI controller in initViews and
 * unregisters in onDestroy, and the location helper is driven through the lifecycle callbacks.
 */
package com.selritra.soj.activites.lukuang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.BaseHeadExtend;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.fragment.RSFragmentFactory;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.viewpager.IconPagerAdapter;
import com.selritra.soj.view.viewpager.MyViewPager;
import com.selritra.soj.view.viewpager.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LuKuangReport extends BaseActivity implements BaseHead.More, BDLocationUtil.OnLoactionListener, IUIController {

	/**
	 * getIconResId indexes this array directly, so it needs one entry per tab; both entries are 0.
	 */
	private static final int[] ICONS = new int[] { 0, 0 };

	private GoogleMusicAdapter adapter;
	private TabPageIndicator indicator;
	private BDLocationUtil mBDLocationUtil;

	private MyViewPager pager;
	private String[] mContent;
	private BaseHeadExtend mBaseHeadExtend;

	private RSFragmentFactory mRSFragFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lukuang_report_index);
		initActivityExtend(R.string.ctrip_text_reportroadstate, this);
		// initViews must run before setupViews, because setupViews uses mBaseHeadExtend and the
		// indicator that initViews creates; the location helper used on the next line is also
		// created there.
		initViews();
		setupViews();
		mBDLocationUtil.reqeusetLocation(16, "loc_nodefaut");
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		// The indicator must exist before indicator.setViewPager is called further down.
		generateIndicator();
		mContent = getResources().getStringArray(R.array.lukuang_report_arr);
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		mRSFragFactory = new RSFragmentFactory();
		mRSFragFactory.initLuKuangFrag();
		pager = (MyViewPager) findViewById(R.id.pager);
		// A limit of 1 keeps the pages next to the visible one alive as well.
		pager.setOffscreenPageLimit(1);
		mBaseHeadExtend = new BaseHeadExtend(this);
		pager.setAdapter(adapter);
		pager.setActivity(this);
		indicator.setViewPager(pager);
		// Passing this twice makes the activity both the context and the listener that receives
		// onBDLocationSuccess and onBDLocationFaild.
		mBDLocationUtil = BDLocationUtil.newInstance(this, this);	
	}

	@Override
	public void setupViews() {
		mBaseHeadExtend.setContentView(indicator);
	}

	public void showTips5() {
		// This stores a preference flag, then anchors the tip to the text of the second tab (index
		// 1).
		UPreference.putBoolean(getApplicationContext(), "FALUKUANG_JIESHAO", true);
		showTipsView(indicator.getTabText(1), getString(R.string.lk_report_tips5), "");
	}

	private void generateIndicator() {
		indicator = (TabPageIndicator) LayoutInflater.from(this).inflate(R.layout.indicator, null);
		// -2 is WRAP_CONTENT, so the indicator is as wide as its tabs and as tall as its parent.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, ViewGroup.LayoutParams.MATCH_PARENT);
		indicator.setLayoutParams(params);
	}

	public class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return mRSFragFactory.getLuKuangFragment(index);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position is wrapped by the title count: with two titles, position 3 maps to
			// index 1. The title is then upper-cased.
			return mContent[position % mContent.length].toUpperCase();
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return mContent.length;
		}

		private List<MainFragment> mFrags = new ArrayList<MainFragment>();

		public MainFragment getFrag(int index) {
			return (MainFragment) mRSFragFactory.getLuKuangFragment(index);
		}

	}

	@Override
	public void refreshUI(int refreshType, Object obj) {
	}

	@Override
	public String getIdentification() {
		return null;
	}

	@Override
	public void initExtend(View moreLayout, TextView extend, ImageView extendImage) {
		// The header action shows the submit label, and a click asks the page currently shown to
		// commit its report.
		extend.setText(R.string.submit);
		moreLayout.setVisibility(View.VISIBLE);
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseLuKuangSubmitFragment) mRSFragFactory.getLuKuangFragment(pager.getCurrentItem())).outsideCommit();
			}
		});
	}

	public void locMe() {
		mBDLocationUtil.reqeusetLocation(16, "loc_nodefaut");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is handed to the fragment of the page currently shown.
		mRSFragFactory.getLuKuangFragment(pager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		ZXHLog.d(getClass().getSimpleName() + " : onResume");
		mBDLocationUtil.onResume(this);
	}

	public void onPause() {
		super.onPause();
		ZXHLog.d(getClass().getSimpleName() + " : onPause");
		mBDLocationUtil.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		ZXHLog.d(getClass().getSimpleName() + " : onStop");
		mBDLocationUtil.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ZXHLog.d(getClass().getSimpleName() + " : onDestroy");
		mBDLocationUtil.onDestroy();
		hideKeybroad();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		// The first element of objs is read as the Integer request code. Only 16, the code this
		// screen sends, reaches the current page: 16 calls locSuccess, and 0 or any other code is
		// ignored.
		int requestCode = (Integer) objs.get(0);
		ZXHLog.d("888", " requestCode " + requestCode);
		if (requestCode > 0) {
			if (requestCode == 16) {
				((BaseLuKuangSubmitFragment) mRSFragFactory.getLuKuangFragment(pager.getCurrentItem())).locSuccess(locate);
			}
		}
	}

	/**
	 * Failures are passed on whatever request they came from.
	 */
	public void onBDLocationFaild(List<Object> req) {
		((BaseLuKuangSubmitFragment) mRSFragFactory.getLuKuangFragment(pager.getCurrentItem())).locFaild();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		((BaseLuKuangSubmitFragment) mRSFragFactory.getLuKuangFragment(pager.getCurrentItem())).onTouchEvent(event);
		ZXHLog.d("aaaaaaaaa");
		return super.onTouchEvent(event);
	}

}
