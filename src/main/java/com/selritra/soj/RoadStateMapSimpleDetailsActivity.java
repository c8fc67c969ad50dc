/*
 * Map-index summary screen that gives its base detail activity road-state data through a
 * RoadStateAdo created in onCreate. getShowData sends the date mode and the located province,
 * city, latitude and longitude to that ADO, so it depends on onCreate having run first.
 */
package com.selritra.soj;

import android.os.Bundle;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.road.RoadStateDetailsJson;

import java.util.List;

/**
 * 地图索引模式简报
 * 
 *
 */
public class RoadStateMapSimpleDetailsActivity extends RoadStateMapBaseDetailsActivity {
	private RoadStateAdo mRoadStateAdo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mRoadStateAdo = new RoadStateAdo(this);
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locateInfo, List<Object> showList) {
		super.onBDLocationSuccess(locateInfo, showList);
		
		
	}

	@Override
	public RoadStateDetailsJson getShowData(LocateBaseInfo locateInfo,int dateModel) {
		return mRoadStateAdo.getRoadStateMapDetailsList(dateModel, locateInfo.province, locateInfo.city, locateInfo.lat, locateInfo.lng);
	}
	
	@Override
	public RoadStateDetailsJson getTouchPoint(LocateBaseInfo locateInfo,int dateModel) {
		// No touch-point data is supplied in this summary mode.
		return null;
	}


}
