/*
 * Hosts a two-tab pager of road-state fragments, a bottom bar summarizing nearby incidents, and
 * title-bar buttons for road search and followed sections. Fragments come from RSFragmentFactory,
 * which onCreate initializes before the pager uses the adapter; the adapter's getItem and getFrag
 * both read from that factory. fillBottomBarView and fillRecommendedRoadView store the JSON that
 * hotRoadClickListener later passes to the target-road screen. Touch-down events and activity
 * results are forwarded to the current page's fragment.
 */
package com.selritra.soj.activites.roadstate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.lukuang.LKBaseRecommendedRoadJson;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;
import com.selritra.common.bean.lukuang.LuKuangNearBean;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.activites.lukuang.LuKuangReport;
import com.selritra.soj.activites.lukuang.LuKuangTargetRoadActivity;
import com.selritra.soj.activites.lukuang.LuKuangTargetRoadSearchActivity;
import com.selritra.soj.fragment.RSFragmentFactory;
import com.selritra.soj.fragment.RSListenerManager;
import com.selritra.soj.fragment.RoadStateStackFragment;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.viewpager.IconPagerAdapter;
import com.selritra.soj.view.viewpager.MyViewPager;
import com.selritra.soj.view.viewpager.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class RoadStatePagerActivity extends BaseActivity implements
		BaseHead.TwoExtend, BDLocationUtil.OnLoactionListener {
	/**
	 * Tab titles; their length sets getCount, so the pager has two pages.
	 */
	private static final String[] CONTENT = new String[] { "路况信息", "关注路段"};
	/**
	 * getIconResId indexes this array by page, so it needs at least as many entries as CONTENT.
	 */
	private static final int[] ICONS = new int[] { 0, 0, 0, };
	private TabPageIndicator indicator;
	private MyViewPager pager;
	private GoogleMusicAdapter adapter;

	private RelativeLayout mNear5milesLayout;
	private TextView mBottomIcon1, mBottomIcon2, mBottomIcon3, mLocationTxt;

	private LinearLayout mNearRoadStateLayout;
	private final String[] rsMenu = {"全部","交通事故","异常拥堵","交警执勤","其他"};
	

	private LuKuangListDetailsJson mLKDetailsJson;
	private LKBaseRecommendedRoadJson mRecommendedRoadJson;
	/**
	 * Request code for the report screen; onActivityResult checks it together with 321 and 322 and
	 * resultCode -1 (RESULT_OK).
	 */
	public static final int REPORT_RS = 12211 ;
	
	private RSFragmentFactory mRSFragFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadstatepager);
		initActivityTwoExtend(R.string.roadstate_title, this,true); // 设置标题栏 右侧两个按钮
		startThirdActivity(RoadStateDetailsActivity.class); // 加载路况详情三级页面
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());

		mRSFragFactory = new RSFragmentFactory();
		// The factory has to be initialized before the pager gets its adapter, because getItem
		// reads from it.
		mRSFragFactory.initRSFrag();

		pager = (MyViewPager) findViewById(R.id.pager);
		pager.setActivity(this);
		// A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
		// tabs.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);

		mNear5milesLayout = (RelativeLayout) findViewById(R.id.near5miles_bottom_container);
		mNearRoadStateLayout = (LinearLayout) findViewById(R.id.near_road_state_container);

		mLocationTxt = (TextView) findViewById(R.id.location);
		mBottomIcon1 = (TextView) findViewById(R.id.rs_bottom_icon1);
		mBottomIcon2 = (TextView) findViewById(R.id.rs_bottom_icon2);
		mBottomIcon3 = (TextView) findViewById(R.id.rs_bottom_icon3);

		// An empty listener still makes the container clickable, so taps on it are consumed and do
		// not fall through to views beneath.
		mNear5milesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.bottom_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Started for a result with REPORT_RS, so the outcome comes back through
						// onActivityResult.
						redirectActivityForResult(LuKuangReport.class,getExtrasNewData(),REPORT_RS);
					}
				});

		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(pager);
		pager.setCurrentItem(0,true);
	}

	private View.OnClickListener hotRoadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    Bundle bundle = getExtrasData() ;
    		// The recommended-road JSON is whatever fillRecommendedRoadView last stored, and may
    		// be null if it has not been called yet.
    		bundle.putSerializable("recommended_list",mRecommendedRoadJson);
    		bundle.putString("back_title", "路况");
			// Only the nearby-road container is handled; it opens the target-road screen with type
			// 1.
			switch (v.getId()) {
			case R.id.near_road_state_container:
				bundle.putInt("type", 1);
			    redirectActivity(LuKuangTargetRoadActivity.class,bundle);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		hideKeybroad();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {

	}

	public class GoogleMusicAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		private List<MainFragment> mFrags = new ArrayList<MainFragment>();

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mRSFragFactory.getRSFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside CONTENT's range.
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

		/**
		 * Casts the factory's fragment to MainFragment; the pager and this method share the same
		 * source.
		 */
		public MainFragment getFrag(int index) {
			return (MainFragment) mRSFragFactory.getRSFragment(index);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On touch-down, if some view holds focus with a window token, the current page's fragment
		// handles the event and its return value is used. Otherwise the default handling applies.
		// The cast throws if that page is not a RoadStateStackFragment.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int index = pager.getCurrentItem();
			RoadStateStackFragment fra = (RoadStateStackFragment) adapter
					.getFrag(index);
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				return fra.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	@Override
	public void initViews() {}

	@Override
	public void setupViews() {}

	/**
	 * Stores the data and shows locateName. Counts and the click listener are set only when
	 * report_ld is non-empty, and they come from the first element of near. Example: near[0] with
	 * shigu 3, yongdu 1 and zhiqin 0 shows 3, 1 and 0. If locateName is empty, the text falls back
	 * to city, district and street joined.
	 */
	public void fillBottomBarView(LuKuangListDetailsJson data,String locateName) {
		mLKDetailsJson = data;
		mLocationTxt.setText(locateName);
		if (null != data && null != data.report_ld
				&& data.report_ld.size() > 0) {
			List<LuKuangNearBean> nearList = data.near;
			if (null != nearList && nearList.size() > 0) {
				LuKuangNearBean near5 = nearList.get(0);
				if (null != near5) {
					if(TextUtils.isEmpty(locateName)){
						mLocationTxt.setText(near5.city+ near5.district+near5.street);
					}
					// Concatenating with "" turns the value into text; a bare int would be read by
					// setText as a resource id.
					mBottomIcon1.setText(near5.shigu + "");
					mBottomIcon2.setText(near5.yongdu + "");
					mBottomIcon3.setText(near5.zhiqin + "");
				}
			}
			
			mNearRoadStateLayout.setOnClickListener(hotRoadClickListener);
		}
	}

	public void fillRecommendedRoadView(LKBaseRecommendedRoadJson recommended_list) {
		mRecommendedRoadJson = recommended_list ;
	}

	@Override  //使用 TwoExtend 接口
	public void initExtendMore(View oneMoreLayout,TextView oneMoreExtend, View twoMoreLayout,TextView twoMoreExtend) {
		oneMoreLayout.setVisibility(View.VISIBLE);
		twoMoreLayout.setVisibility(View.VISIBLE);
		
		oneMoreExtend.setBackgroundResource(R.drawable.lk_search);
		twoMoreExtend.setBackgroundResource(R.drawable.icon_careset);
		
		oneMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = getExtrasData() ;
				bundle.putInt("type", 2);
				bundle.putString("back_title", "路况");
				redirectActivity(LuKuangTargetRoadSearchActivity.class, bundle); 
			}
		});
		
		twoMoreLayout.setOnClickListener(new View.OnClickListener() { // 关注路段
					@Override
					public void onClick(View v) {
						Bundle bundle = getExtrasData() ;
						bundle.putString("back_title", "路况");
						redirectActivity(RoadStateFollowIndexActivity.class, bundle);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the fragment that the factory returns for the current page, whatever
		// the request code was.
		Fragment f =  adapter.getItem(pager.getCurrentItem());
		f.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == REPORT_RS||requestCode==321||requestCode==322)&&resultCode==-1) {
			RSListenerManager.RSPagerCallFragment lukuangFragment = (RSListenerManager.RSPagerCallFragment) RSListenerManager.getListener().get(0);
		}  
	}
	
	/**
	 * Builds the popup menu view. All three entries share one new extras Bundle. The report entry
	 * starts for a result with REPORT_RS, while the map and follow entries open their screens
	 * through setClickListener.
	 */
	private View createMyMenu() {
		View view = LayoutInflater.from(this).inflate(R.layout.rs_menu,
				null);
		View reportLayout =  view.findViewById(R.id.report_layout);
    	View focusLayout = view.findViewById(R.id.focus_layout);
    	View mapLayout = view.findViewById(R.id.map_layout);
    	
    	final Bundle data = getExtrasNewData();
    	reportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectActivityForResult(LuKuangReport.class, data, REPORT_RS);
				dismissPopView();
			}
		});
    	setClickListener(mapLayout,RoadStateMapIndexActivity.class,data);
    	setClickListener(focusLayout,RoadStateFollowIndexActivity.class,data);
		return view ;
	}
	
	/**
	 * The popup is dismissed before redirecting, so it does not remain open over the next screen.
	 */
	public void setClickListener(final View mLayout,final Class<? extends BaseActivity> mclass , final Bundle data){
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopView();
				redirectActivity(mclass, data);
			}
		});
	}
}
