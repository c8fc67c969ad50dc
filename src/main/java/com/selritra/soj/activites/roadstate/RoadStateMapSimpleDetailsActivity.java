/*
 * A map details screen that loads the road-state map details list for the selected type at the
 * located province, city and coordinates. The touch-point lookup returns null, and the location
 * callback only defers to the base class.
 */
package com.selritra.soj.activites.roadstate;

import android.os.Bundle;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;

import java.util.List;

public class RoadStateMapSimpleDetailsActivity extends
		RoadStateMapBaseDetailsActivity {
	private RoadStateAdo mRoadStateAdo ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so getShowData can only work once this line has run.
		mRoadStateAdo = new RoadStateAdo(this);
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		super.onBDLocationSuccess(locate, objs);
	}
	@Override
	public LuKuangListDetailsJson getShowData(LocateBaseInfo locate,int rstype) {
		// Unlike the near-roads screen, rstype is passed through here, so changing the type
		// changes the query.
		return mRoadStateAdo.getRoadStateMapDetailsList(rstype, locate.province, locate.city, locate.lat, locate.lng);
	}

	@Override
	public LuKuangListDetailsJson getTouchPoint(LocateBaseInfo locate,int rstype) {
		return null ;  // 获取 点击 圆点的数据
	}
	
}
