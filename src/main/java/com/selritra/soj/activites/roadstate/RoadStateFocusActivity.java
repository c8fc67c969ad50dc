/*
 * Shows one followed road route as four swipeable tabs. A header menu opens the route on a map or
 * deletes it. The RoadStateFocus in the "info" extra supplies the header title and the favid. That
 * favid is given to the fragment factory and later sent in the delete call. Deleting runs
 * FocusTask on the shared task manager, and refreshUI handles its reply, closing the screen with
 * RESULT_OK on success. The registration as a UI controller made in initViews is removed in
 * onDestroy.
 */
package com.selritra.soj.activites.roadstate;

import android.app.Activity;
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
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.fragment.RSFragmentFactory;
import com.selritra.soj.fragment.RoadStateStackFragment;
import com.selritra.soj.view.viewpager.IconPagerAdapter;
import com.selritra.soj.view.viewpager.MyViewPager;
import com.selritra.soj.view.viewpager.TabPageIndicator;

/**
 * 关注路况详情
 */
public class RoadStateFocusActivity extends BaseActivity implements BaseHead.More,
		IUIController {
	/**
	 * Tab titles. The page count is this array's length and ICONS is read with the same index, so
	 * both arrays must keep the same length.
	 */
	private static final String[] CONTENT = new String[] { "交通事故", "异常拥堵",
			"交警执勤", "其他" };
	private static final int[] ICONS = new int[] { R.drawable.rs_accident,
			R.drawable.rs_stack, R.drawable.rs_police, R.drawable.rs_jianwen };

	private MyViewPager pager;
	private TabPageIndicator indicator;
	private RoadStateFocus mfocus;
	private RoadStateAdo mRoadStateAdo;

	private RSFragmentFactory mRSFragFactory;

	private GoogleMusicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadstatepager);
		// The "info" extra is required, since the next line and initViews both read from it.
		this.mfocus = (RoadStateFocus) this.getExtrasData().getSerializable(
				"info");
		initActivityExtend(this.mfocus.street, this);
		this.initViews();
		this.setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());

		pager = (MyViewPager) this.findViewById(R.id.pager);
		indicator = (TabPageIndicator) this.findViewById(R.id.indicator);

		this.mRoadStateAdo = new RoadStateAdo(this);
		this.mRSFragFactory = new RSFragmentFactory();

		// The factory must receive the favid before setupViews attaches the adapter, because
		// getItem asks the factory for every page.
		this.mRSFragFactory.initRSFavFrag(this.mfocus.favid);
	}

	@Override
	public void setupViews() {
		pager.setActivity(this);
		// With four pages, a limit of three on each side keeps every tab alive whichever one is
		// showing.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);

		indicator.setViewPager(pager);
	}

	@Override
	public void initExtend(View v, TextView textv, ImageView imageView) {
		v.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.more);

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				View menu = createMyMenu();
				showPopAsDropDown(menu, findViewById(R.id.head_more));
			}
		});
	}

	@Override
	public void refreshUI(int error, Object result) {
		this.hideProgressDialog();

		// The first argument is the task id. Only a non-null delete reply is handled, so a null
		// reply just drops the progress dialog.
		if (result != null && error == FocusTask.DEL_FAVFOCUS) {
			BaseJson bj = (BaseJson) result;

			// Code 0 is success: the screen closes and reports RESULT_OK to the activity that
			// started it for a result.
			if (bj.code == 0) {
				this.setResult(Activity.RESULT_OK);
				this.finish();
			} else if (bj.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			} else {
				this.showJsonErr(bj);
			}
		}
	}

	private View createMyMenu() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View menu = inflater.inflate(R.layout.rs_focus_menu, null);

		View delv = menu.findViewById(R.id.delete_layout);
		View mapv = menu.findViewById(R.id.map_layout);

		Bundle data = this.getExtrasNewData();
		data.putInt("favid", this.mfocus.favid);
		this.setClickListener(mapv, RoadStateMapFocusDetailsActivity.class,
				data);
		delv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The progress dialog stays up until refreshUI hides it, while the popup closes at
				// once without waiting for the reply.
				showProgressDialog();
				AsynApplication.TaskManager.getInstance().addTask(
						new FocusTask(FocusTask.DEL_FAVFOCUS,
								getIdentification()));
				dismissPopView();
			}
		});

		return menu;
	}

	public void setClickListener(View v,
			final Class<? extends BaseActivity> cls, final Bundle data) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissPopView();
				redirectActivity(cls, data);
			}
		});
	}

	// 将按下事件转交给当前页的fragment
	@Override
	public boolean onTouchEvent(MotionEvent motion) {
		// Only press-down events go on to the current tab's fragment, and only while some view
		// holds focus with a window token. The cast expects every page to be a
		// RoadStateStackFragment, and the event still reaches the default handling afterwards.
		if (motion.getAction() == MotionEvent.ACTION_DOWN) {
			int ix = this.pager.getCurrentItem();
			RoadStateStackFragment fra = (RoadStateStackFragment) this.adapter
					.getFrag(ix);

			if (motion.getAction() == MotionEvent.ACTION_DOWN
					&& getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				fra.onTouchEvent(motion);
			}
		}

		return super.onTouchEvent(motion);
	}

	@Override
	public String getIdentification() {
		// The local class name tags each queued task with this screen.
		return this.getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	class FocusTask extends ITask {
		private static final int DEL_FAVFOCUS = 0;

		public FocusTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;

			// Any id other than DEL_FAVFOCUS yields null, which refreshUI ignores.
			if (this.mId == DEL_FAVFOCUS) {
				obj = mRoadStateAdo
						.delRoadStateFocus(RoadStateFocusActivity.this.mfocus.favid);
			}

			return obj;
		}
	}

	public class GoogleMusicAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return RoadStateFocusActivity.this.mRSFragFactory
					.getRSFavFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo wraps any position into CONTENT, so position 5 gives title 1.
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
			return (MainFragment) RoadStateFocusActivity.this.mRSFragFactory
					.getRSFavFragment(index);
		}
	}
}
