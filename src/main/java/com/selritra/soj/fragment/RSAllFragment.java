/*
 * Road-state list fragment built on one RSQueryBean that is made lazily from the current location
 * and then reused. It registers with RSListenerManager in onCreate and unregisters in onDestroy,
 * and onSelected moves the shared query to a new category and page before refreshing. Both bar
 * updates go to the hosting RoadStatePagerActivity, and getType returns 2.
 */
package com.selritra.soj.fragment;

import android.os.Bundle;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.lukuang.LKBaseRecommendedRoadJson;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;
import com.selritra.soj.activites.roadstate.RoadStatePagerActivity;
import com.selritra.soj.bean.RSQueryBean;
import com.selritra.soj.utils.BDLocationUtil;

public class RSAllFragment extends RoadStateStackFragment implements RSListenerManager.RSPagerCallFragment {

	private RSQueryBean mRSQ24;
	private BDLocationUtil mBDLocationUtil;

	public RSAllFragment() {
		// Default arguments holding two labels under t1 and t2, set in the no-argument constructor
		// the framework uses.
		Bundle data = new Bundle();
		data.putString("t1", "最新");
		data.putString("t2", "热门");
		setArguments(data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built from the application context, so the helper does not hold the activity.
		mBDLocationUtil = BDLocationUtil.newInstance(getActivity().getApplicationContext(), null);

		RSListenerManager.registerListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		RSListenerManager.unRegisterListener(this);
	}

	@Override
	public RSQueryBean getRSQueryBeanNew() {
		LocateBaseInfo lbaseinfo = mBDLocationUtil.getLocateBaseInfo();
		// Built only once; its typeval stays 4 or 1 depending on whether this method or onSelected
		// creates it first.
		if (mRSQ24 == null) {
			mRSQ24 = RSQueryBean.getRSQAll(lbaseinfo.lat, lbaseinfo.lng, lbaseinfo.province, lbaseinfo.city);
			mRSQ24.typeval = 4;
		}
		return mRSQ24;
	}

	@Override
	public String getIdentification() {
		return "RSAllFragment";
	}

	@Override
	public void onSelected(int category, int position) {
		// 基本的位置信息获取
		LocateBaseInfo lbaseinfo = mBDLocationUtil.getLocateBaseInfo();
		if (mRSQ24 == null) {
			mRSQ24 = RSQueryBean.getRSQAll(lbaseinfo.lat, lbaseinfo.lng, lbaseinfo.province, lbaseinfo.city);
			mRSQ24.typeval = 1;
		}

		// The query is reused, so category and page are overwritten and paging restarts at 0
		// before refreshData(position).
		mRSQ24.category = category;
		mRSQ24.page_cur = 0;
		refreshData(position);
	}

	@Override
	public void updateTopBarView(LKBaseRecommendedRoadJson lk) {
		((RoadStatePagerActivity) getActivity()).fillRecommendedRoadView(lk);
	}

	@Override
	public void updateBottomBarView(LuKuangListDetailsJson obj, String roadname) {
		((RoadStatePagerActivity) getActivity()).fillBottomBarView(obj, roadname);
	}

	@Override
	public int getType() {
		return 2;
	}
}
