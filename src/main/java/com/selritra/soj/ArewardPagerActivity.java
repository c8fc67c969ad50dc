/*
 * Fetches the user's point info on a background task and, once it arrives, builds a three-tab
 * pager of fragments from it. onCreate registers the activity as a UI controller and queues a
 * JiFenTask. refreshUI receives the task id and the doTask result. When code is 0 it first feeds
 * the data to the fragment factory and only then runs initViews and setupViews, so the pager never
 * exists before its fragments have data. Code 401 shows the bad-token dialog, and any other code
 * shows the JSON error.
 */
package com.selritra.soj;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.AsynApplication.TaskManager;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.fragment.RSFragmentFactory;
import com.selritra.soj.view.viewpager.IconPagerAdapter;
import com.selritra.soj.view.viewpager.TabPageIndicator;

import java.util.Locale;

public class ArewardPagerActivity extends BaseFragmentActivity implements IUIController {
	private Context mContext;
	private UserCenterAdo mUserCenterAdo;
	
	private GoogleMusicAdapter adapter;
	private RSFragmentFactory mFragFactory;
	private ViewPager pager;
	private TabPageIndicator indicator;

	// 三个Tab页面所显示的内容
	private static final String[] CONTENT = new String[] { "送积分", "送鲜花", "送勋章" };
	/**
	 * One icon entry per CONTENT title; getIconResId indexes this array with the same position, so
	 * both arrays must keep the same length.
	 */
	private static final int[] ICONS = new int[] { 0, 0, 0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_pager);
		initActivity(R.string.my_growth);
		mContext = this;
		mUserCenterAdo = new UserCenterAdo(getApplicationContext());
		mFragFactory = new RSFragmentFactory();
		
		TaskManager.getInstance().registerUIController(this);
		// The task id GET_POINTINFO is what doTask and refreshUI branch on; the identification
		// ties the task to this controller.
		TaskManager.getInstance().addTask(new JiFenTask(JiFenTask.GET_POINTINFO,getIdentification()));
	}

	@Override
	public void initViews() {
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	@Override
	public void setupViews() {
		pager.setVisibility(View.VISIBLE);
		// With three pages and a limit of 3, no tab is ever destroyed while the user swipes
		// between them.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);

		indicator.setVisibility(View.VISIBLE);
		indicator.setViewPager(pager);

		// The "type" extra counts from 1, so type 1 opens page 0 and type 3 opens page 2.
		pager.setCurrentItem(getExtrasData().getInt("type") - 1);
	}

	public class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments come from the factory, which refreshUI fills through initArewardFrag
			// before the adapter is created.
			return mFragFactory.getArewardFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the three titles, e.g. position 4 maps to index
			// 1.
			return CONTENT[position % CONTENT.length].toUpperCase(Locale.getDefault());
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
	
	class JiFenTask extends ITask{
		private final static int GET_POINTINFO = 11;
		public JiFenTask(int id, String identification) {
			super(id, identification);
		}
		@Override
		public Object doTask() {
			Object obj = null;
			// Any other id leaves obj null, and refreshUI returns early on a null result.
			if(mId == GET_POINTINFO){
				obj = mUserCenterAdo.getUserPointInfo();
			}
			return obj;
		}
		
	}

	@Override
	public void refreshUI(int id,Object params) {
		hideProgressDialog();
		// On a null result only the progress dialog is hidden and no pager is built.
		if(params == null)
			return;
		if(id == JiFenTask.GET_POINTINFO){
			PointInfo json = (PointInfo)params;
			if(json.code == 0){
				// This must come before initViews, because the adapter created there asks the
				// factory for fragments.
				mFragFactory.initArewardFrag(json);
				initViews();
				setupViews();
			}else if(json.code == 401){	
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			}else{
				showJsonErr(json);
			}
		}
	}

	@Override
	public String getIdentification() {
		return "ArewardPagerActivity";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so results that arrive after destruction are
		// not delivered here.
		TaskManager.getInstance().unRegisterUIController(this);
	}
}
