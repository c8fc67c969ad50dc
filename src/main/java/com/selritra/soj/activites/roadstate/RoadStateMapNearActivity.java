/*
 * A map details screen that gets its data from the followed road-sections query near the located
 * point, with the road-state type argument ignored. When the extras carry "type" equal to
 * "roadstate", the type selector and the title-bar extension views are hidden. The touch-point
 * query returns null.
 */
package com.selritra.soj.activites.roadstate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;
import com.selritra.soj.R;

public class RoadStateMapNearActivity extends RoadStateMapBaseDetailsActivity {
	private RoadStateAdo mRoadStateAdo ;
	private boolean hideRSType = false ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate, so the field is already set for any getShowData call made
		// during base initialization.
		mRoadStateAdo = new RoadStateAdo(this);
		super.onCreate(savedInstanceState);
		String mtype = getExtrasData().getString("type") ;
	    // The equals check alone is enough for null, because the literal's equals returns false
	    // for a null argument.
	    if(!TextUtils.isEmpty(mtype)&&"roadstate".equals(mtype)){
		    hideRSType = true;
		    mTypeLayout.setVisibility(View.GONE);
		}
		initActivityExtend(R.string.roadstate_map_title, this);  //设置标题栏右侧“更多” 
	}
	
	@Override
	public LuKuangListDetailsJson getShowData(LocateBaseInfo locate, int rstype) {
		// Fixed query arguments: 2, 4, offset 0 and 10 rows, plus the location's coordinates,
		// province and city; rstype is not used.
		return mRoadStateAdo.getFoucsRoadStateList(2, 4, 0, 10, locate.lat, locate.lng,locate.province,locate.city);  // 关注的路段
	}

	@Override
	public LuKuangListDetailsJson getTouchPoint(LocateBaseInfo locate,
			int rstype) {
		return null ;  // 获取 点击 圆点的数据
	}
	
    @Override
    public void initExtend(View oneMoreLayout, TextView more, ImageView extend) {
    	// Base setup runs first, so the hiding below overrides whatever visibility it set.
    	super.initExtend(oneMoreLayout, more, extend);
    	if (hideRSType) {
			oneMoreLayout.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			extend.setVisibility(View.GONE);
		}
	}
}
