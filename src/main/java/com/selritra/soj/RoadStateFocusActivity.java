/*
 * Shows one followed road, passed in the extras under "info", as a four-tab pager of fragments
 * built by RSFragmentFactory, with a header menu that opens a map screen or deletes the follow.
 * onCreate must read the extras before initViews, because initViews hands mFocus.favid to the
 * factory that setupViews then binds through the adapter. Deleting runs as a FocusTask on the
 * shared task manager, and the result returns through refreshUI. On success the screen finishes
 * with RESULT_OK, which makes RoadStateFollowIndexActivity reload its list. The activity registers
 * as a UI controller in initViews and unregisters in onDestroy.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.road.RoadStateFocus;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.fragment.RSFragmentFactory;
import com.selritra.soj.fragment.RoadStateStackFragment;
import com.selritra.soj.view.viewpager.IconPagerAdapter;
import com.selritra.soj.view.viewpager.MyViewPager;
import com.selritra.soj.view.viewpager.TabPageIndicator;

public class RoadStateFocusActivity extends BaseFragmentActivity implements
		BaseHead.More, IUIController {

	private GoogleMusicAdapter adapter;

	private MyViewPager pager;
	private TabPageIndicator indicator;

	private RoadStateFocus mFocus;
	private RoadStateAdo mRoadStateAdo;
	private RSFragmentFactory mRSFragFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadstatepager);
		// The caller must put a RoadStateFocus under "info": its street becomes the header title
		// and its favid picks the fragments and the map target.
		mFocus = (RoadStateFocus) getExtrasData().getSerializable("info");
		initActivityExtend(mFocus.street, this);
		initViews();
		setupViews();
	}

	/**
	 * CONTENT and ICONS are parallel arrays, so index i of each describes tab i. getCount is taken
	 * from CONTENT, so ICONS must be at least as long.
	 */
	private static final String[] CONTENT = new String[] { "交通事故", "车多拥挤",
			"交警执勤", "路上见闻" };

	private static final int[] ICONS = new int[] { R.drawable.rs_accident,
			R.drawable.rs_stack, R.drawable.rs_police, R.drawable.rs_jianwen };

	public class GoogleMusicAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages come from the factory set up in initViews, which always runs before setupViews
			// attaches this adapter.
			return mRSFragFactory.getRSFavFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the array, for example position 5 maps to 5 % 4
			// = 1.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		public MainFragment getFrag(int index) {
			// onTouchEvent uses this to reach the current page's fragment.
			return (MainFragment) mRSFragFactory.getRSFavFragment(index);
		}
	}

	@Override
	public void initViews() {
		// Registering before any task is queued lets refreshUI receive the delete result.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		pager = (MyViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mRoadStateAdo = new RoadStateAdo(this);
		mRSFragFactory = new RSFragmentFactory();
		// The factory must know the favid before the pager asks for its first page.
		mRSFragFactory.initRSFavFrag(mFocus.favid);
	}

	@Override
	public void setupViews() {
		pager.setActivity(this);
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extendImage.setImageResource(R.drawable.more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = createMyMenu();
				// The popup menu drops down under the header's more view.
				showPopAsDropDown(view, findViewById(R.id.head_more));
			}
		});
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// Only the delete task uses id 0. A null result still hides the progress dialog but leaves
		// the screen open.
		if (params == null || id != 0) {
			return;
		}
		BaseJson json = (BaseJson) params;
		if (json.code == 0) {
			// RESULT_OK tells the list screen that opened this one with DEL_ROADFOCUS to fetch its
			// list again.
			setResult(RESULT_OK);
			finish();
		} else {
			showJsonErr(json);
		}
	}

	private View createMyMenu() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		final View view = layoutInflater
				.inflate(R.layout.rs_focus_menu, null);
		View focusLayout = view.findViewById(R.id.delete_layout);
		View mapLayout = view.findViewById(R.id.map_layout);
		Bundle data = getExtrasNewData();
		// The map screen receives the favid on top of the fresh extras bundle.
		data.putInt("favid", mFocus.favid);
		setClickListener(mapLayout, RoadStateMapFocusDetailsActivity.class,
				data);
		focusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				AsynApplication.TaskManager.getInstance().addTask(
						new FocusTask(DEL_FAVFOCUS, getIdentification()));
				dismissPopView();
			}
		});
		return view;
	}

	public void setClickListener(View view,
			final Class<? extends BaseActivity> cls, final Bundle data) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup first, so it is not left showing when the next screen opens.
				dismissPopView();
				redirectActivity(cls, data);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int index = pager.getCurrentItem();
			// The cast assumes the current page's fragment is a RoadStateStackFragment.
			RoadStateStackFragment fra = (RoadStateStackFragment) adapter
					.getFrag(index);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A down touch is forwarded only while some view holds focus and has a window
				// token. The event still reaches the superclass afterwards.
				if (getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null)
					fra.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	/**
	 * The same id is tested in refreshUI and doTask.
	 */
	private static final int DEL_FAVFOCUS = 0;

	class FocusTask extends ITask {
		public FocusTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			// Any other id makes doTask return null, which refreshUI ignores.
			if (mId == DEL_FAVFOCUS) {
				obj = mRoadStateAdo.delRoadStateFocus(mFocus.favid);
			}
			return obj;
		}

	}

}
