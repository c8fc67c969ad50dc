/*
 * Shows a Baidu map centred on the device's location and places two markers at fixed offsets from
 * it, under a row of tab layouts of which one is highlighted at a time. onCreate asks for a
 * location with request code GEO; onBDLocationSuccess animates the map to the fix and adds the
 * markers. The base class's location helper is attached in onResume and is paused, stopped and
 * destroyed along with the activity.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selritra.common.bean.BaiduStoreInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.utils.ZXHLog;

import java.util.List;

public class LandMap  extends BaseMapActivity
{
	private static final int                          GEO                    = 1;
	private int                                       SelectID;

	private MapView                                   map;
	private BaiduMap                                baiduMap;
	private BitmapDescriptor                      mSogBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle newState=new Bundle();
		// A fresh Bundle carrying isNotSwipeBack false goes to the superclass in place of
		// savedInstanceState.
		newState.putBoolean("isNotSwipeBack", false);
		super.onCreate(newState);
		setContentView(R.layout.land_map);
		initActivity("地图模式",true);
		initViews();
		setupViews();
		reqeusetLocation(GEO);
	}
	
	@Override
	public void refreshUI(int id,Object retValue) 
	{
		if(retValue == null){
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
			
	}

	@Override
	public void initViews() {
		map = (MapView) find(R.id.map);
		baiduMap = map.getMap();

	}

	@Override
	public void setupViews() {

		// SelectID is assigned here because setSelected with an old id of 0 highlights the tab
		// without recording it.
		SelectID=R.id.all_layout;
		setSelected(SelectID,0);

	}

	@Override
	public void onResume() {
		super.onResume();

		// The listener is attached on each resume so location results reach onBDLocationSuccess.
		mBDLocationUtil.setOnLoactionListener(this);

	}
	@Override
	public void onPause() {
		super.onPause();
		mBDLocationUtil.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBDLocationUtil.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBDLocationUtil.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		super.onBDLocationSuccess(locate, objs);
		// The first extra object holds the request code passed to reqeusetLocation; only GEO moves
		// the camera, but any positive code adds the markers.
		int requestCode=(Integer)objs.get(0);
		if(requestCode <= 0){
			ZXHLog.d("888","no requestCode ");
		}else{
			if(requestCode == GEO){
				anim2Position(baiduMap, locate.lat,locate.lng,true);
			}
			BaiduStoreInfo sogInfo=new BaiduStoreInfo();
			// Marker positions are fixed offsets south and west of the fix, e.g. a fix at 30.0,
			// 120.0 puts this marker at 29.998999, 119.99399.
			sogInfo.lat = locate.lat-0.001001;
			sogInfo.lng = locate.lng-0.00601;
			// The z-index is 1 here and 2 for the second marker, which sets their drawing order.
			OverlayOptions oopts = createSogMarker(sogInfo, null, 1,R.drawable.driver_lable);
			if(oopts != null){
				baiduMap.addOverlay(oopts);
			}
			BaiduStoreInfo hotInfo=new BaiduStoreInfo();
			hotInfo.lat = locate.lat-0.0032;
			hotInfo.lng = locate.lng-0.002003;
			OverlayOptions hotOpts = createSogMarker(hotInfo, null, 2,R.drawable.hot);
			if(oopts != null){
				baiduMap.addOverlay(hotOpts);
			}
		}
	}

	public void Onclick(View view) {
		switch (view.getId()) {
			default:

				// Clicking the tab that is already highlighted does nothing; any other id becomes
				// the highlighted one.
				if(view.getId()!=SelectID)
				{
					setSelected(view.getId(), SelectID);

				}
				break;
		}
	}
	/**
	 * Colours the layout's first child blue and shows its second child; with a non-zero normolID
	 * it also resets that layout and records selectID as current.
	 */
	private void setSelected(int selectID,int normolID)  {

		LinearLayout selectLayout=(LinearLayout)find(selectID);
		((TextView)selectLayout.getChildAt(0)).setTextColor(getResourceColor(R.color.blue));
		selectLayout.getChildAt(1).setVisibility(View.VISIBLE);


		if(normolID!=0)
		{
			setNormol(normolID);
			SelectID=selectID;
		}


	}
	/**
	 * Reverses setSelected: the first child goes back to black_alpha and the second child is
	 * removed from the layout with GONE.
	 */
	private void setNormol(int OldID)
	{
		LinearLayout normolLayout=(LinearLayout)find(OldID);
		((TextView)normolLayout.getChildAt(0)).setTextColor(getResourceColor(R.color.black_alpha));
		normolLayout.getChildAt(1).setVisibility(View.GONE);

	}
	/**
	 * Builds marker options at the info's coordinates with the given icon, extra bundle and
	 * z-index; mSogBitmap keeps the icon from the latest call.
	 */
	private OverlayOptions createSogMarker(BaiduStoreInfo info,Bundle data,int zIndex,int markerImgID)
	{
		mSogBitmap = BitmapDescriptorFactory.fromResource(markerImgID);
		LatLng ll = new LatLng(info.lat, info.lng);
		OverlayOptions overlay = new MarkerOptions().position(ll)
				.icon(mSogBitmap).title("a")
				.extraInfo(data).zIndex(zIndex);
		return overlay;
	}


}
