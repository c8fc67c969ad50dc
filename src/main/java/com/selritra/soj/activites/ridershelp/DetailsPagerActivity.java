/*
 * Shows one question's detail page. It reads the question id and an optional RidersHelpDetailsBean
 * from the launching extras, builds one DetailsPagerFragment for that id, and shows it as the only
 * page of a MyViewPager. The header's two extra buttons share the question and toggle its favorite
 * state. Sharing uses a ShareUtil that exists only when title, link and content are all known. The
 * favorite button delegates to the fragment, which reports the new state back through
 * updateFavoriteView so the header can be redrawn. On destroy the activity broadcasts
 * QUESTION_DETAIL_ISWISH, carrying the bean when there is one.
 */
package com.selritra.soj.activites.ridershelp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selritra.common.bean.ridershelp.RidersHelpDetailsBean;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.utils.ShareUtil;
import com.selritra.soj.view.viewpager.IconPagerAdapter;
import com.selritra.soj.view.viewpager.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class DetailsPagerActivity extends BaseActivity implements BaseHead.TwoExtend{
    
	private GoogleMusicAdapter adapter;
    private MyViewPager pager;
    private DetailsPagerFragment mDetailFragment;
    
    /**
     * Base link for sharing; onCreate appends the question id, so it must run before initShareUtil
     * reads it.
     */
    private String targetUrl = "http://m.qa-portal.example/answer/content?id=";
    private String shareContent;
    private String title;
    
    private ShareUtil mShareUtil = null;
    /**
     * Local copy of the favorite state; initExtendMore reads it to set the favorite icon's
     * selected state whenever the header buttons are rebuilt.
     */
    private boolean mIsWish = false;
    /**
     * Null when the launcher passed no "questionBean"; initShareUtil then falls back to the
     * "beanTitle" and "beanContent" extras.
     */
    private RidersHelpDetailsBean bean;
    private boolean mEnterFirst = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailspager);

		initActivityTwoExtend(getString(R.string.details_page_title), this);
		
		// Bundle.getInt yields 0 when the key is absent, so a missing id still builds a fragment
		// and a link ending in 0.
		int questionId = getExtrasData().getInt("questionId");
		bean = (RidersHelpDetailsBean) getExtrasData().getSerializable("questionBean");
		
		// For example, id 42 makes the link end with "id=42".
		targetUrl += questionId;
		// This one fragment is reused by the adapter for every position and is also the target of
		// the favorite button.
		mDetailFragment = DetailsPagerFragment.newInstance(questionId);
		
		// Set up the ViewPager with its single-page adapter.
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());

		pager = (MyViewPager) findViewById(R.id.pager);
		pager.setActivity(this);
		pager.setOffscreenPageLimit(0);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0, true);

		initShareUtil();
		mEnterFirst = true;
	}
	
	/**
	 * Prefers the bean's content and title over the plain extras. If title, link or content is
	 * null, mShareUtil stays null and the share button does nothing.
	 */
	private void initShareUtil(){
		if(bean != null){
			shareContent = bean.content;
			title = bean.title;
		}else{
			shareContent = getExtrasData().getString("beanContent");
			title = getExtrasData().getString("beanTitle");
		}
		if (title != null && targetUrl != null && shareContent != null) {
			mShareUtil = new ShareUtil(this, this, "", title,
					targetUrl, shareContent);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
    
	@Override
    public void initViews() {
        
    }

    @Override
    public void setupViews() {
        
    }

	/**
	 * Called back by the header setup, both from initActivityTwoExtend in onCreate and from
	 * initTwoExtend in updateFavoriteView, so the icons and listeners are rebuilt each time.
	 */
	@Override
	public void initExtendMore(View oneMoreLayout, TextView oneMoreExtend,
			View twoMoreLayout, TextView twoMoreExtend) {
		oneMoreLayout.setVisibility(View.VISIBLE);
		twoMoreLayout.setVisibility(View.VISIBLE);
		oneMoreExtend.setBackgroundResource(R.drawable.icon_share);
		twoMoreExtend.setBackgroundResource(R.drawable.btn_favorite);
		if(mIsWish){
			twoMoreExtend.setSelected(true);
		}else{
			twoMoreExtend.setSelected(false);
		}
		oneMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing is only available when title and content are known
				if (mShareUtil != null) {
					mShareUtil.toShare();
				}
			}
		});
		twoMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fragment decides add or remove from its own favorite flag, and its result
				// comes back here through updateFavoriteView.
				mDetailFragment.doFavorite();
			}
		});
	}
	
	/**
	 * Single-page adapter: mFrags is only created empty here, so getCount returns 1 and getItem
	 * and getFrag return mDetailFragment for any index.
	 */
	public class GoogleMusicAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		private List<MainFragment> mFrags;

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
			mFrags = new ArrayList<MainFragment>();
		}

		@Override
		public Fragment getItem(int position) {
			return mDetailFragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public int getCount() {
			return mFrags.size()+1;
		}
		
		public MainFragment getFrag(int index){
			return mDetailFragment;
		}
	}

	/**
	 * Writes iswish as 1 or 0 into the bean so the onDestroy broadcast carries the new state, then
	 * rebuilds the header so the icon follows mIsWish.
	 */
	public void updateFavoriteView(boolean isWish) {
		if (bean != null) {
			if (isWish) {
				bean.iswish = 1;
			} else {
				bean.iswish = 0;
			}
		}
		mIsWish = isWish;
		initTwoExtend(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void showRemindDialog(){
		showRemindDialog(getString(R.string.adopt_success), getString(R.string.adopt_success_remind), null);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mEnterFirst = true;

	};
	
	@Override
	protected void onDestroy() {
		// Sent before super.onDestroy; when bean is null the broadcast goes out without the
		// "questionBean" extra.
		Intent broIntent = new Intent("QUESTION_DETAIL_ISWISH");
		if (bean != null) {
			broIntent.putExtra("questionBean", bean);
		}
		sendBroadcast(broIntent);
		super.onDestroy();
	}

	/**
	 * Opens the user's page with request code 1, building the extras from getExtrasNewData plus
	 * the name and id.
	 */
	public void gotoUserDetailsPage(String name, int id) {
		Bundle data = getExtrasNewData();
		data.putString("user_name", name);
		data.putInt("user_id", id);
		redirectActivityForResult(UserDetailsActivity.class, data, 1);
	}
}
