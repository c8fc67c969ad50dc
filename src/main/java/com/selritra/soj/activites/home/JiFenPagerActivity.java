/*
 * Shows a three-tab pager of point pages whose content depends on point information fetched in the
 * background. onCreate registers the activity as a UI controller and queues a JiFenTask with id
 * GET_POINTINFO. refreshUI handles that task's result under the same id. On success it stores the
 * data in the extras and the activity result, hands it to the fragment factory, and only then
 * builds the pager. Each fragment the adapter hands out is registered as a points listener. A
 * successful result from a child activity pushes the new point info to every registered listener
 * and back to this activity's caller.
 */
package com.selritra.soj.activites.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.soj.BaseFragmentActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.fragment.BaseJiFenFragment;
import com.selritra.soj.fragment.RSFragmentFactory;
import com.selritra.soj.view.viewpager.IconPagerAdapter;
import com.selritra.soj.view.viewpager.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JiFenPagerActivity extends BaseFragmentActivity implements
		IUIController {
	public interface OnPointsChangeListener {
		public void onPointsChange(PointInfo info);
	}

	/**
	 * Tab titles; the pager's page count is the length of this array, so it currently shows three
	 * pages.
	 */
	private static final String[] CONTENT = new String[] { "积分", "鲜花", "勋章", };
	private static final int[] ICONS = new int[] { 0, 0, 0, };

	private Context mContext;
	private GoogleMusicAdapter adapter;

	private UserCenterAdo mUserCenterAdo;
	private ViewPager pager;
	private TabPageIndicator indicator;
	private RSFragmentFactory mFragFactory;
	/**
	 * Stays null until initViews runs, which happens only after the point info has loaded
	 * successfully.
	 */
	private List<OnPointsChangeListener> mPointListeners;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_pager);
		initActivity(R.string.my_growth);
		mContext = this;
		mUserCenterAdo = new UserCenterAdo(this.getApplicationContext());
		mFragFactory = new RSFragmentFactory();
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		AsynApplication.TaskManager.getInstance().addTask(
				new JiFenTask(GET_POINTINFO, getIdentification()));
	}

	@Override
	public void initViews() {
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPointListeners = new ArrayList<OnPointsChangeListener>();
	}

	@Override
	public void setupViews() {
		pager.setVisibility(View.VISIBLE);
		// A limit of 3 with three pages keeps every page alive once created, so every fragment
		// gets registered through getItem.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);
		indicator.setVisibility(View.VISIBLE);
		indicator.setViewPager(pager);
		// The "type" extra is 1-based, so type 2 selects index 1, the second tab. If the extra is
		// absent, getInt gives 0 and the index becomes -1, which ViewPager clamps to the first
		// page.
		pager.setCurrentItem(getExtrasData().getInt("type") - 1);
	}

	public void addPointsListener(OnPointsChangeListener l) {
		// Skips a listener that is already registered, so each fragment is notified only once per
		// change.
		if (!mPointListeners.contains(l))
			mPointListeners.add(l);
	}

	public void notifyPointsListeners(PointInfo info) {
		for (int i = 0; i < mPointListeners.size(); i++) {
			mPointListeners.get(i).onPointsChange(info);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Copies the returned info into the extras and re-sets this activity's result, so the
		// caller also receives the newest points. Then it notifies the open pages. With RESULT_OK,
		// data must be non-null.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = getExtrasData();
			PointInfo info = (PointInfo) data.getSerializableExtra("info");
			bundle.putSerializable("info", info);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, intent);
			notifyPointsListeners(info);
		}
	}

	private static final int GET_POINTINFO = 11;

	@Override
	public void refreshUI(int id, Object params) {
		// The dialog is hidden even for a null result; in that case the pager is never built and
		// the screen stays empty.
		hideProgressDialog();
		if (params == null)
			return;
		switch (id) {
		case GET_POINTINFO:
			PointInfo json = (PointInfo) params;
			// Code 0 means success; 401 triggers the bad-token dialog; any other code is shown as
			// an error.
			if (json.code == 0) {
				Bundle data = getExtrasData();
				data.putSerializable("info", json);
				setExtrasData(data);
				Intent intent = new Intent();
				intent.putExtras(data);
				this.setResult(Activity.RESULT_OK, intent);
				// The factory must hold the data before initViews and setupViews, because the
				// adapter's getItem asks the factory for each fragment.
				mFragFactory.initJifenFrag(json);
				initViews();
				setupViews();
			} else if (json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			} else {
				showJsonErr(json);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getIdentification() {
		// This same string identifies the queued task and this controller.
		return "JiFenPagerActivity";
	}

	class JiFenTask extends ITask {

		public JiFenTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			PointInfo json = null;
			switch (mId) {
			case GET_POINTINFO:
				json = mUserCenterAdo.getUserPointInfo();
				break;
			default:
				break;
			}
			return json;
		}
	}

	public class GoogleMusicAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Every fragment from the factory must be a BaseJiFenFragment; each one is subscribed
			// to point changes as it is created.
			BaseJiFenFragment f = (BaseJiFenFragment) mFragFactory
					.getJifenFragment(position);
			addPointsListener(f);
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range. Upper-casing with the default locale leaves
			// these Chinese titles unchanged.
			return CONTENT[position % CONTENT.length].toUpperCase(Locale
					.getDefault());
		}

		@Override
		public int getIconResId(int index) {
			// There is no modulo here, so the index must be 0 to 2.
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
}
