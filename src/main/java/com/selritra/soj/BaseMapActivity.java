/*
 * Base for map screens. It creates a location helper, forwards the activity lifecycle to it,
 * remembers the last located position, and animates a Baidu map to given coordinates. Subclasses
 * call reqeusetLocation. On success the callback stores the fix as mMyPosition, and on failure it
 * shows a prompt. The activity also registers as a UI controller so that subclasses can queue
 * tasks through addYourTask.
 */
package com.selritra.soj;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.soj.asyn.AsynApplication.TaskManager;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BDLocationUtil;

import java.util.List;

public abstract class BaseMapActivity extends BaseActivity implements IUIController,BDLocationUtil.OnLoactionListener{
	protected BDLocationUtil mBDLocationUtil;
	private LatLng mMyPosition;

	/**
	 * Zoom level used by the anim2Position overloads that take no zoom argument.
	 */
	private static final float DEFAULT_ZOOM = 17;
	
	protected static final int REQUEST_POSITION = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化定位功能
		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(),this);
		TaskManager.getInstance().registerUIController(this);
	}
	
	protected LatLng getMyPosition() {
		// Null until the first successful location callback.
		return mMyPosition;
	}
	
	protected LocateBaseInfo getLocateBaseInfo(){
		return mBDLocationUtil.getLocateBaseInfo();
	}
	
	//在需要定位时调用
	protected void reqeusetLocation(Object... objects){
		mBDLocationUtil.reqeusetLocation(objects);
	}
	
	@Override
	public void onBDLocationFaild(List<Object> objs) {
		showInfoPrompt(getResourceString(R.string.locfaild));
	}
	
	protected void geocode(String addressInfo){
		mBDLocationUtil.geocode(addressInfo);
	}
	
	protected void routePlate(LatLng start,LatLng end,Object... objs){
		mBDLocationUtil.routePlane(start, end, objs);
	}
	
	public void onBDLocationSuccess(LocateBaseInfo locateBaseInfo,List<Object> objs) {
		// Each successful fix overwrites the previous position.
		mMyPosition = new LatLng(locateBaseInfo.lat, locateBaseInfo.lng);
	}
	
	public void anim2Position(BaiduMap baiduMap, double latitude, double longitude){
		// Shorter overloads fill in defaults: update my location is true and zoom is 17 unless
		// given.
		anim2Position(baiduMap, latitude, longitude, true, DEFAULT_ZOOM);
	}
	public void anim2Position(BaiduMap baiduMap, double latitude, double longitude,float zoom){
		anim2Position(baiduMap, latitude, longitude, true, zoom);
	}
	public void anim2Position(BaiduMap baiduMap, double latitude, double longitude,boolean isUpdateLocation){
		anim2Position(baiduMap, latitude, longitude, isUpdateLocation, DEFAULT_ZOOM);
	}
	/**
	 *  
	 * @param baiduMap
	 * @param latitude
	 * @param longitude
	 * @param isUpdateLocation
	 * @param zoom 地图缩放率
	 */
	public void anim2Position(BaiduMap baiduMap, double latitude, double longitude,boolean isUpdateLocation,float zoom){
		// Returns without touching the map when either coordinate is zero or negative, e.g.
		// latitude 0 or longitude -0.1 both skip the call.
		if(latitude <= 0 || longitude <= 0){
			return;
		}
		LatLng ll = new LatLng(latitude, longitude);
		
		// 修改为自己的坐标
		if(isUpdateLocation){
			// Marks the target point as the user's own location on the map's location layer, drawn
			// with the self-position icon in normal mode.
			MyLocationData mLoc = new MyLocationData.Builder().direction(100).latitude(latitude).longitude(longitude).build();
			baiduMap.setMyLocationData(mLoc);
			baiduMap.setMyLocationEnabled(true);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_selfposition);
			MyLocationConfiguration config = new MyLocationConfiguration(LocationMode.NORMAL, true, bitmap);
			baiduMap.setMyLocationConfigeration(config);
		}
		// 移动地图
		MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(ll, zoom);
		baiduMap.animateMapStatus(mapStatus);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each lifecycle step is passed to the location helper after the superclass call.
		mBDLocationUtil.onResume(this);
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
		// Pairs with the registration in onCreate.
		TaskManager.getInstance().unRegisterUIController(this);
	}
	
	protected String generateAddress(LocateBaseInfo locate){
		// The five fields are joined with single spaces; %s writes a null field as "null", e.g. a
		// missing street_number gives "… Street null".
		String address = String.format("%s %s %s %s %s", locate.province,
				locate.city, locate.district, locate.street, locate.street_number);
		return address;
	}
	
	protected void addYourTask(ITask task){
		TaskManager.getInstance().addTask(task);
	}

	@Override
	public String getIdentification() {
		// Uses the local class name, so each subclass gets its own identification without
		// overriding this method.
		return getLocalClassName();
	}
}
