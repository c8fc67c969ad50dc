/*
 * Road-state list fragment for the focus query: onCreate builds a location helper from the
 * application context, and getRSQueryBeanNew makes one RSQueryBean from that location and reuses
 * it afterwards. Both bar-update hooks do nothing, and getType returns 3.
 */
package com.selritra.soj.fragment;

import android.os.Bundle;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.lukuang.LKBaseRecommendedRoadJson;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;
import com.selritra.soj.bean.RSQueryBean;
import com.selritra.soj.utils.BDLocationUtil;

public class RSFocusFragment extends RoadStateStackFragment {

	private RSQueryBean mRSQ24;
	private BDLocationUtil mBDLocationUtil;

	public RSFocusFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBDLocationUtil = BDLocationUtil.newInstance(getActivity().getApplicationContext(), null);
	}

	@Override
	public RSQueryBean getRSQueryBeanNew() {
		LocateBaseInfo lbaseinfo = mBDLocationUtil.getLocateBaseInfo();
		// Created on the first call with typeval 4; later calls return the same object, so the
		// location it was built from is never refreshed.
		if (mRSQ24 == null) {
			mRSQ24 = RSQueryBean.getRSQFocus(lbaseinfo.lat, lbaseinfo.lng, lbaseinfo.province, lbaseinfo.city);
			mRSQ24.typeval = 4;
		}
		return mRSQ24;
	}

	@Override
	public String getIdentification() {
		return "RSFocusFragment";
	}

	@Override
	public void updateTopBarView(LKBaseRecommendedRoadJson lk) {

	}

	@Override
	public void updateBottomBarView(LuKuangListDetailsJson obj, String roadname) {

	}

	@Override
	public int getType() {
		return 3;
	}

}
