/*
 * Road state stack fragment that supplies its parent with two tab titles, a location-based query
 * and fixed identity values. The constructor stores the titles under keys t1 and t2, and onCreate
 * creates the location helper. getRSQueryBeanNew then builds the query once from the current
 * location and reuses it.
 */
package com.selritra.soj.fragment;

import android.os.Bundle;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.lukuang.LKBaseRecommendedRoadJson;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;
import com.selritra.soj.bean.RSQueryBean;
import com.selritra.soj.utils.BDLocationUtil;

/**
 * description: 一级栈：<br/>
 * 1.新鲜、热点信息。<br/>
 */
public class RSHotFragment extends RoadStateStackFragment {
	private BDLocationUtil mBDLocationUtil;
	private RSQueryBean mRSQ24;
	
	public RSHotFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("t1", "24小时");
		bundle.putString("t2", "一周");
		setArguments(bundle);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getRSQueryBeanNew reads from this helper, so it must not be called before onCreate.
		mBDLocationUtil = BDLocationUtil.newInstance(getActivity()
				.getApplicationContext(), null);
	}
	
	@Override
	public RSQueryBean getRSQueryBeanNew() {
		// The location is read on every call but used only the first time; later calls return the
		// query built from that first location.
		LocateBaseInfo vo = mBDLocationUtil.getLocateBaseInfo();
		if (mRSQ24 == null) {
			mRSQ24 = RSQueryBean.getRSQGuangbo(vo.lat, vo.lng, vo.province, vo.city);
			mRSQ24.typeval = 4;
		}
		return mRSQ24;
	}
	
	@Override
	public String getIdentification() {
		// Returns the parent class's name, not this class's own.
		return "RoadStateStackFragment";
	}
	
	@Override
	public int getType() {
		return 1;
	}
	
	@Override
	public void updateTopBarView(LKBaseRecommendedRoadJson vo) {}

	@Override
	public void updateBottomBarView(LuKuangListDetailsJson vo, String jsonStr) {}
	
}
