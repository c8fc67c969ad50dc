/*
 * Road-state index screen with three swipeable tabs whose fragments come from an
 * RSFragmentFactory, plus a header menu that opens the report, map and follow screens. Tab 1
 * carries a category filter: reselecting it drops down rsMenu, and a pick renames the tab and
 * pushes the category index to every listener registered in RSListenerManager. A successful report
 * from the report screen resets the filter to category 0 in the same way. Screen touches are
 * forwarded to the current tab's fragment.
 */
package com.selritra.soj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.soj.fragment.RSFragmentFactory;
import com.selritra.soj.fragment.RSListenerManager;
import com.selritra.soj.fragment.RoadStateStackFragment;
import com.selritra.soj.view.viewpager.IconPagerAdapter;
import com.selritra.soj.view.viewpager.MyViewPager;
import com.selritra.soj.view.viewpager.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况指数
 * 
 */
public class RoadStatePagerActivity extends BaseFragmentActivity implements BaseHead.More {

	private GoogleMusicAdapter adapter;
	private MyViewPager pager;
	private TabPageIndicator indicator;
	/**
	 * Tab titles; the array length is also the page count the adapter reports.
	 */
	private static final String[] CONTENT = new String[] {
		"热议", "全部","关注"
	};
	/**
	 * Category menu for tab 1; a row's index is the category number sent to the listeners.
	 */
	private final String[] rsMenu = new String[]{"全部","交通事故","车多拥挤","交警执勤","路上见闻"};
	/**
	 * Only tab 1 gets an icon; 0 leaves the other tabs without one.
	 */
	private static final int[] ICONS = new int[] {
		0, R.drawable.xiala,0
	};
	private RSFragmentFactory mRSFragFactory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadstatepager);
		initActivityExtend(R.string.roadstate_title,this);
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		mRSFragFactory = new RSFragmentFactory();
		mRSFragFactory.initRSFrag();
		pager = (MyViewPager)findViewById(R.id.pager);
		pager.setActivity(this);
		// A limit of 2 keeps both neighbours of the middle tab loaded, so all three fragments stay
		// alive.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position) {
				// Only the middle tab has the category dropdown, sized to the pager.
				if(position == 1){
					
					View view = createListView();
					showPopAsDropDown(view, pager.getWidth(),pager.getHeight(), -1,indicator);
				}
			}
		});
		// Opens on the middle tab rather than the first.
		pager.setCurrentItem(1, true);
	}
	
	/**
	 * On ACTION_DOWN with a focused window, the event goes to the current page's fragment, cast to
	 * RoadStateStackFragment. Without a focused view or window token it falls back to the default
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			int index = pager.getCurrentItem();
			RoadStateStackFragment fra = (RoadStateStackFragment)adapter.getFrag(index);
			if(getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null) {
				return super.onTouchEvent(event);
			}
			return fra.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	public class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        /**
         * Fragments are served by mRSFragFactory, not by this list.
         */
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
			// The modulo keeps the index inside CONTENT; position 4 reads CONTENT[1].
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
		 * Returns the factory's fragment for the index, so the touch forwarding reaches the same
		 * instance the pager shows.
		 */
		public MainFragment getFrag(int index) {
			return (MainFragment)mRSFragFactory.getRSFragment(index);
		}
	}
	
	/**
	 * Request code used to recognise results from the report screen.
	 */
	protected static final int REPORT_RS = 12211;

	@Override
	public void initExtend(View more, TextView extend,ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extendImage.setVisibility(View.VISIBLE);
		extendImage.setImageResource(R.drawable.more);
		more.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				View view = createMyMenu();
				showPopAsDropDown(view, findViewById(R.id.head_more));
			}
			
		});
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void setupViews() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// After a successful report the filter is reset to "全部", the pager returns to tab 1, and
		// each listener is told category 0.
		if(requestCode == REPORT_RS && resultCode == RESULT_OK) {
			indicator.setTabText(1,rsMenu[0]);
			List<RSListenerManager.RSPagerCallFragment> list = RSListenerManager.getListener();
			for(int i=0;i<list.size();i++) {
				pager.setCurrentItem(1, true);
				RSListenerManager.RSPagerCallFragment call = list.get(i);
				call.onSelected(0);
			}
		}
	}
	
	private View createMyMenu() {
		View root = LayoutInflater.from(this).inflate(R.layout.rs_menu, null);
		
		View reportLayout = root.findViewById(R.id.report_layout);
		View focusLayout = root.findViewById(R.id.focus_layout);
		View mapLayout = root.findViewById(R.id.map_layout);
		
		// One Bundle is shared by all three menu entries.
		final Bundle data = getExtrasNewData();
		
		reportLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Started for a result so onActivityResult can refresh the list after a report.
				redirectActivityForResult(LandSend.class, data , REPORT_RS);
				dismissPopView();
			}});
		
		setClickListener(mapLayout, RoadStateMapIndexActivity.class,data);
		
		setClickListener(focusLayout, RoadStateFollowIndexActivity.class,data);
		
		return root;
	}
	
	/**
	 * The popup is dismissed before the new screen starts.
	 */
	public void setClickListener(View v,final Class<? extends BaseActivity> cls,final Bundle data) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopView();
				redirectActivity(cls,data);
			}
		});
	}
	
	private View createListView() {
		LinearLayout view = (LinearLayout)LayoutInflater.from(this).inflate(
				R.layout.driver_server_menu_drop, null);
		ListView list = (ListView)(view.findViewById(R.id.list));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listview_item, R.id.list_item, rsMenu);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				int category = 0;
				// Positions 0 to 4 map to the same category number; any other position leaves
				// category at 0.
				switch (position) {
				case 0:
					category = 0;
					break;
				case 1:
					category = 1;
					break;
				case 2:
					category = 2;
					break;
				case 3:
					category = 3;
					break;
				case 4:
					category = 4;
					break;
				default:
					break;
				}
				// The chosen row's text replaces the tab title.
				indicator.setTabText(1,rsMenu[position]);
				List<RSListenerManager.RSPagerCallFragment> list = RSListenerManager.getListener();
				for(int i=0;i<list.size();i++) {
					RSListenerManager.RSPagerCallFragment call = list.get(i);
					call.onSelected(category);
				}
				dismissPopView();
			}
		});
		return view;
	}

}
