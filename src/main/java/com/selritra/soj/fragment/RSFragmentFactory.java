/*
 * Builds and caches the fragments for several tabbed screens, one group of fields per screen. Each
 * init method creates its group's fragments, and the matching get method maps a tab index to one
 * cached fragment. A caller must init a group before reading it, or it receives null. An index
 * outside a group's cases falls back to a fixed default, the first fragment for every group except
 * getRSFragment's. The groups share no fields, so one factory can serve several screens.
 */
package com.selritra.soj.fragment;

import android.support.v4.app.Fragment;

import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.soj.activites.bannitongxing.CTripABaoMingFragment;
import com.selritra.soj.activites.bannitongxing.CTripAJinXingFragment;
import com.selritra.soj.activites.bannitongxing.CTripAJingHuaFragment;
import com.selritra.soj.activites.lukuang.BaoLuKuangFragment;
import com.selritra.soj.activites.lukuang.FaGuangBoFragment;
import com.selritra.soj.activites.ridershelp.FavFragment;
import com.selritra.soj.activites.ridershelp.GuessFavFragment;
import com.selritra.soj.activites.ridershelp.PeopleAttentionFragment;

public class RSFragmentFactory {
	private Fragment roadstate_report1;
	private Fragment roadstate_report2;

	private Fragment mCTripAJinXingFragment;
	private Fragment mCTripABaoMingFragment;
	private Fragment mCTripAJingHuaFragment;
	
	private Fragment mRidersHelp1;
	private Fragment mRidersHelp2;
	private Fragment mRidersHelp3;
	
	private Fragment mRSHot;
	private Fragment mRSAll;
	private Fragment mRSFav;
	
	public RSFragmentFactory() {
		super();
	}

	/**
	 * Creates new instances on each call, so a second call replaces the fragments that
	 * getLuKuangFragment handed out before.
	 */
	public void initLuKuangFrag() {
        roadstate_report1 = new FaGuangBoFragment();
        roadstate_report2 = new BaoLuKuangFragment();
	}
	
	public Fragment getLuKuangFragment(int type) {
		Fragment result = null;
		// Index 1 gives roadstate_report2; 0 and any other value, such as 5, give
		// roadstate_report1.
		switch (type) {
		case 0:
			result = roadstate_report1;// 发广播
			break;
		case 1:
			result = roadstate_report2;// 报路况
			break;
		default:
			result = roadstate_report1;
			break;
		}
		return result;
	}
	
	public void initCTripFrag() {
		mCTripAJinXingFragment = new CTripAJinXingFragment();
		mCTripABaoMingFragment = new CTripABaoMingFragment(); 
		mCTripAJingHuaFragment = new CTripAJingHuaFragment();
	}
	
	public Fragment getCTripFragment(int type) {
		Fragment result = null;
		// Indices 0, 1 and 2 follow the creation order in initCTripFrag; anything else, such as
		// -1, returns mCTripAJinXingFragment.
		switch (type) {
		case 0:
			result = mCTripAJinXingFragment;
			break;
		case 1:
			result = mCTripABaoMingFragment;
			break;
		case 2:
			result = mCTripAJingHuaFragment;
			break;
		default:
			result = mCTripAJinXingFragment;
			break;
		}
		return result;
	}
	
	public void initRidersHelpFrag() {
		mRidersHelp1 = new PeopleAttentionFragment();
		mRidersHelp2 = new GuessFavFragment(); 
		mRidersHelp3 = new FavFragment(); 
	}
	
	public Fragment getRidersHelpFragment(int type) {
		Fragment result = null;
		// Same mapping scheme as the trip tabs: 0 to 2 in creation order, other values fall back
		// to mRidersHelp1.
		switch (type) {
		case 0:
			result = mRidersHelp1;
			break;
		case 1:
			result = mRidersHelp2;
			break;
		case 2:
			result = mRidersHelp3;
			break;
		default:
			result = mRidersHelp1;
			break;
		}
		return result;
	}
	
  public void initRSFrag() {
		mRSHot = new RSHotFragment();
		mRSAll = new RSAllFragment();
		mRSFav = new RSFocusFragment();
	}
	
	public Fragment getRSFragment(int type) {
		Fragment result = null;
		// Only two indices are mapped here: 1 gives mRSFav, while 0 and any other value give
		// mRSAll.
		switch (type) {
		case 0:
			result = mRSAll;
			break;
		case 1:
			result = mRSFav;
			break;
		default:
			result = mRSAll;
			break;
		}
		return result;
	}
	//Fav
	private Fragment favFragment1;
	private Fragment favFragment2;
	private Fragment favFragment3;
	private Fragment favFragment4;
	/**
	 * All four fragments get the same msg_id, so showing another message means calling this again,
	 * which replaces all four.
	 */
	public void initRSFavFrag(int msg_id) {
		favFragment1 = FavFragment1.newInstance(msg_id);
		favFragment2 = FavFragment2.newInstance(msg_id);
		favFragment3 = FavFragment3.newInstance(msg_id);
		favFragment4 = FavFragment4.newInstance(msg_id);
	}
	public Fragment getRSFavFragment(int type) {
		Fragment result = null;
		// Indices 0 to 3 follow the field numbering, so type 2 gives favFragment3; other values
		// fall back to favFragment1.
		switch (type) {
		case 0:
			result = favFragment1;
			break;
		case 1:
			result = favFragment2;
			break;
		case 2:
			result = favFragment3;
			break;
		case 3:
			result = favFragment4;
			break;
		default:
			result = favFragment1;
			break;
		}
		return result;
	}
	
	private Fragment mJFPoints;
	private Fragment mJFFlowers;
	private Fragment mJFMedals;
	
	/**
	 * The one PointInfo is passed to each of the three newInstance calls, so all three tabs are
	 * built from the same data.
	 */
	public void initJifenFrag(PointInfo data) {
		mJFPoints = JiFenPointsFragment.newInstance(data);
		mJFFlowers = JiFenFlowersFragment.newInstance(data);
		mJFMedals = JiFenMedalFragment.newInstance(data);
	}
	
	public Fragment getJifenFragment(int type) {
		Fragment result = null;
		switch (type) {
		case 0:
			result = mJFPoints;
			break;
		case 1:
			result = mJFFlowers;
			break;
		case 2:
			result = mJFMedals;
			break;
		default:
			result = mJFPoints;
			break;
		}
		return result;
	}
	
	private Fragment mArewardPoints;
	private Fragment mArewardFlowers;
	private Fragment mArewardMedals;

	/**
	 * Like initJifenFrag, this passes one PointInfo to all three fragments; getArewardFragment
	 * returns null until this has run.
	 */
	public void initArewardFrag(PointInfo data) {
		mArewardPoints = ArewardPointsFragment.newInstance(data);
		mArewardFlowers = ArewardFlowersFragment.newInstance(data);
		mArewardMedals = ArewardMedalFragment.newInstance(data);
	}

	public Fragment getArewardFragment(int type) {
		Fragment result = null;
		// 0 gives points, 1 flowers, 2 medals; any other value gives points.
		switch (type) {
		case 0:
			result = mArewardPoints;
			break;
		case 1:
			result = mArewardFlowers;
			break;
		case 2:
			result = mArewardMedals;
			break;
		default:
			result = mArewardPoints;
			break;
		}
		return result;
	}


}
