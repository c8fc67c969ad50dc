/*
 * Places service stores, received as a serialized list in the "info" extra, as markers on a Baidu
 * map, and first centers the map on the user's location. Tapping a marker zooms to 18 and opens an
 * info window showing the store's title, address and phone. The window's buttons either start a
 * phone call or start navigation from the point in the "mapCoordInfo" extra to the store. Location
 * results arrive in onBDLocationSuccess and are told apart by the request code sent with the
 * request. The zoom control is refreshed when the map first loads and after each map status
 * change.
 */
package com.selritra.soj.activites.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.selritra.common.bean.BaiduStoreInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.soj.BaseMapActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.MapZoomView;

import java.util.List;

public class DriverServerMap extends BaseMapActivity {

	/**
	 * LOC_ME and GEO are request codes sent with location requests and read back as the first
	 * element of objs in onBDLocationSuccess.
	 */
	private static final int LOC_ME = 1234;
	private MapZoomView mZoomView;
	private Button mLocMe;
	/**
	 * Marker icon created on first use and reused for every store marker.
	 */
	private BitmapDescriptor mSogBitmap;
	private MapView map;
	private BaiduMap baiduMap;
	private static final int GEO = 1;

	private List<BaiduStoreInfo> list;
	private MapCoordInfo mapCoordInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class gets a new bundle that sets isNotSwipeBack to false, in place of
		// savedInstanceState.
		Bundle b = new Bundle();
		b.putBoolean("isNotSwipeBack", false);
		super.onCreate(b);
		setContentView(R.layout.driver_server_map);
		initActivity("地图", true);
		initViews();
		setupViews();
		// The first location request is tagged GEO, so its result zooms the map to level 12.
		reqeusetLocation(GEO);
	}

	@Override
	public void refreshUI(int id, Object params) {
		// Non-null results trigger nothing here; only a null result shows the no-data prompt.
		if (null != params) {

		} else {
			showInfoPrompt(getResourceString(R.string.nodata));
		}
	}

	@Override
	public void initViews() {
		mLocMe = (Button) find(R.id.locme);
		mZoomView = (MapZoomView) find(R.id.mapZoomView1);
		map = (MapView) find(R.id.map);
		baiduMap = map.getMap();

		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			public boolean onMarkerClick(Marker marker) {
				Bundle data = marker.getExtraInfo();
				// A marker counts as handled only if it carries extra info, and every marker built
				// in setupViews does.
				boolean isShow = false;
				if (data != null) {
					markerClick(data, marker);
					isShow = true;
				} else {
					isShow = false;
				}
				return isShow;
			}

		});
	}

	@Override
	public void setupViews() {
		map.showZoomControls(false);
		map.removeViewAt(1);
		// 初始化地图缩放控制
		mZoomView.setMapView(map);

		// 添加地图状态监听
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// 初始化缩放控制状态
				refreshScaleAndZoomControl();

			}
		});
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				refreshScaleAndZoomControl();
			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
		});

		mLocMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBDLocationUtil.reqeusetLocation(LOC_ME);
			}
		});

		// Both values come from the launching intent's extras, and mapCoordInfo is later used as
		// the navigation start point.
		list = (List<BaiduStoreInfo>) getExtrasData().getSerializable("info");
		mapCoordInfo = (MapCoordInfo) getExtrasData().getSerializable("mapCoordInfo");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Bundle b = new Bundle();
				b.putString("title", list.get(i).name);
				b.putString("address", list.get(i).address);
				b.putString("tel", list.get(i).telephone);
				b.putDouble("lat", list.get(i).lat);
				b.putDouble("lng", list.get(i).lng);
				if (null != baiduMap) {
					// The z-index counts down through the list, so earlier stores draw on top:
					// three stores get 3, 2 and 1.
					OverlayOptions oopts = createSogMarker(list.get(i), b, list.size() - i);
					if (oopts != null) {
						baiduMap.addOverlay(oopts);
					}

				}
			}
		} else {
			showInfoPrompt("请先查找服务信息");
		}
	}

	private void refreshScaleAndZoomControl() {
		// 根据当前缩放级别刷新缩放按钮状态
		mZoomView.refreshZoomButtonStatus(Math.round(baiduMap.getMapStatus().zoom));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		super.onBDLocationSuccess(locate, objs);
		// The first element of objs holds the request code, and values of zero or less end the
		// callback early.
		int requestCode = (Integer) objs.get(0);
		if (requestCode <= 0) {
			ZXHLog.d("888", "no requestCode ");
			return;
		}
		if (requestCode == GEO) {
			// A GEO result also sets zoom 12, while LOC_ME only moves the map and keeps the
			// current zoom.
			anim2Position(baiduMap, locate.lat, locate.lng, true, 12.0F);
		} else if (requestCode == LOC_ME) {
			anim2Position(baiduMap, locate.lat, locate.lng, true);
		}

	}

	private OverlayOptions createSogMarker(BaiduStoreInfo info, Bundle b2, int z) {
		if (null == mSogBitmap) {
			mSogBitmap = BitmapDescriptorFactory.fromResource(R.drawable.fuwu11);
		}
		LatLng ll = new LatLng(info.lat, info.lng);
		OverlayOptions oopts = new MarkerOptions().position(ll).icon(mSogBitmap).title("a").extraInfo(b2).zIndex(z);
		return oopts;
	}

	private void markerClick(Bundle data, Marker marker) {
		View naviMapView = null;
		double lat = 0.0;
		double lng = 0.0;
		int heightOfPx = 0;
		if (data != null) {
			data.getString("name");
			lat = data.getDouble("lat");
			lng = data.getDouble("lng");
			naviMapView = createBaiduNaviView(data);
			// This dimension is passed negated as the info window's y offset.
			heightOfPx = getResourceDimen(R.dimen.c72px);
		}
		// Zooms to 18, shows the window at the store, then animates the map center to the same
		// point.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(18.0F);
		baiduMap.setMapStatus(u);
		LatLng ll = new LatLng(lat, lng);
		InfoWindow mInfoWindow = new InfoWindow(naviMapView, ll, heightOfPx * -1);
		baiduMap.showInfoWindow(mInfoWindow);
		MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.animateMapStatus(m);

	}

	private View createBaiduNaviView(final Bundle data) {
		View naviMapView = LayoutInflater.from(context).inflate(R.layout.server_map_marker, null);

		TextView title_text = (TextView) naviMapView.findViewById(R.id.title_text);
		TextView address_text = (TextView) naviMapView.findViewById(R.id.address_text);
		TextView lable_text = (TextView) naviMapView.findViewById(R.id.lable_text);
		ImageView call_img = (ImageView) naviMapView.findViewById(R.id.call_img);
		ImageView fangxiang_img = (ImageView) naviMapView.findViewById(R.id.fangxiang_img);
		call_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (data.getString("tel").isEmpty()) {
					showInfoPrompt("找不到相关号码");
				} else {
					showRemindDialog("拨打电话", data.getString("tel"), "拨打", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL starts the call directly instead of opening the dialer,
							// which needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getString("tel")));
							startActivity(intent);

						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				}

			}
		});
		fangxiang_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (data.getString("address").isEmpty()) {
					showInfoPrompt("找不到相关地址");
				} else {
					showRemindDialog("导航", data.getString("address"), "导航", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							LatLng startLatlng = null;
							LatLng endLatlng = null;
							endLatlng = new LatLng(data.getDouble("lat"), data.getDouble("lng"));
							// The route starts at the coordinates from the mapCoordInfo extra, not
							// at the latest location result.
							startLatlng = new LatLng(mapCoordInfo.lat, mapCoordInfo.lng);

							NaviParaOption para = new NaviParaOption();
							para.startPoint(startLatlng);
							para.startName("从这里开始");
							para.endPoint(endLatlng);
							para.endName("到这里结束");
							// If the installed Baidu Map app cannot handle navigation, the user is
							// told and the same route opens in web navigation.
							try {
								BaiduMapNavigation.openBaiduMapNavi(para, DriverServerMap.this);
							} catch (BaiduMapAppNotSupportNaviException e) {
								showInfoPrompt("检测到没有安装百度地图V5.0以上客户端\n" + "正在使用百度Web导航");
								BaiduMapNavigation.openWebBaiduMapNavi(para, DriverServerMap.this);
							}

						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				}

			}
		});

		// The phone number is shown in the label text view.
		title_text.setText(data.getString("title"));
		address_text.setText(data.getString("address"));
		lable_text.setText(data.getString("tel"));
		return naviMapView;
	}
}
