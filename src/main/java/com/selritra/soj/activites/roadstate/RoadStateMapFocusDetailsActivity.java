/*
 * Shows on the shared road-state map the reports returned by a search on the "road_name" extra.
 * getShowData calls RoadStateAdo's search around the current location, and getTouchPoint returns
 * null. When the "type" extra is "roadstate", the report-type layout and the header's extend
 * controls are hidden.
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

import java.util.List;

/**
 * 按路名搜索出来的路况地图
 * 
 */
public class RoadStateMapFocusDetailsActivity extends RoadStateMapBaseDetailsActivity {
    private RoadStateAdo mRoadStateAdo;
    private int mFavId;
    private boolean hideRSType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the field is already set if the base class uses it
        // during creation.
        mRoadStateAdo = new RoadStateAdo(this);
        super.onCreate(savedInstanceState);
        mFavId = getExtrasData().getInt("favid");
        String mtype = getExtrasData().getString("type");
        if (!TextUtils.isEmpty(mtype) && "roadstate".equals(mtype)) {
            // Set before the initActivityExtend call below; initExtend reads this flag to hide the
            // header controls.
            hideRSType = true;
            mTypeLayout.setVisibility(View.GONE);
        }

        initActivityExtend(R.string.roadstate_map_title, this);

    }

    @Override
    public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
        super.onBDLocationSuccess(locate, objs);
    }

    @Override
    public LuKuangListDetailsJson getShowData(LocateBaseInfo locate, int type) {
        // The type argument is ignored, and longitude is passed before latitude in this call.
        LuKuangListDetailsJson json = mRoadStateAdo.getRoadStateSearchList(locate.province, locate.city, locate.lng,
                locate.lat, getExtrasData().getString("road_name"), 1, 10);
        return json;
    }

    @Override
    public LuKuangListDetailsJson getTouchPoint(LocateBaseInfo locate, int type) {
        return null;
    }

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {
        super.initExtend(more, extend, extendImage);
        // The base class sets up the header first; its controls are then hidden when this map came
        // from a "roadstate" search.
        if (hideRSType) {
            more.setVisibility(View.GONE);
            extend.setVisibility(View.GONE);
            extendImage.setVisibility(View.GONE);
        }
    }

}
