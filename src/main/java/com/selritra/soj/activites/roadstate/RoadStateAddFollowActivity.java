/*
 * Lets the user pick either one location or a start and destination pair on a Baidu map, then
 * returns the picks to the calling activity as a result. The mode, title, hints, marker drawable
 * and a no-map flag come from the launch extras. A pick arrives either from the
 * SelectPositionFromMap panel or from a map long-press that is reverse-geocoded; both paths end in
 * reverseGeoSuccess, which uses mState to decide which field receives it. Confirming in
 * start/destination mode draws markers and requests a driving route, whose start, step entrances
 * and terminal are collected in mListLatLng. The head button's confirm or tick handler calls
 * chooseComplete to finish.
 */
package com.selritra.soj.activites.roadstate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.constan.MapMode;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.VibratorUtil;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.MapZoomView;
import com.selritra.soj.view.SelectPositionFromMap;
import com.selritra.soj.view.SettingUserItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoadStateAddFollowActivity extends BaseActivity implements BaseHead.More,
		BDLocationUtil.OnLoactionListener, SelectPositionFromMap.OnGetLocateBaseInfo {
	/**
	 * Request codes passed to BDLocationUtil and echoed back as the first element of the result
	 * list in onBDLocationSuccess.
	 */
	private static final int REQUEST_POSITION = 101;
	private static final int SELECT_POINT = 102;
	private static final int LOC_ME = 103;
	/**
	 * Tags stored on the three location items and copied into mState when one is tapped; mState of
	 * 0 means no item is being chosen.
	 */
	private static final int START_CHOOSE_LOCATION = 991;
	private static final int TO_CHOOSE_LOCATION = 992;
	private static final int ONE_CHOOSE_LOCATION = 993;

	private MapView mapView;
	private BaiduMap mBaiduMap;
	private BDLocationUtil mBDLocationUtil;
	private Button mLocMe;
	private MapZoomView mZoomView;
	private View mChooseLocationLayout;
	private SettingUserItem mStartLocation;
	private SettingUserItem mToLocation;
	private SettingUserItem mOneLocation;
	private int mState;
	private GeoCoder mGeoCoder;
	/**
	 * Gates map long-presses: they are handled only while a location item is being chosen.
	 */
	private boolean isChooseMode;
	private boolean isHideMap;
	private MapMode mChooseMode;
	private LocateBaseInfo mStartLocate;
	private LocateBaseInfo mToLocate;
	private LocateBaseInfo mOneLocate;
	/**
	 * True when the pending reverse-geocode came from a long-press, so its address should also be
	 * written into the panel's text field.
	 */
	private boolean isLongClickGEO;
	private BitmapDescriptor mStartBitmap;
	private BitmapDescriptor mDestBitmap;
	private RoutePlanSearch mRouteSearch;
	private SelectPositionFromMap mSelectPosition;
	/**
	 * Route points filled by the driving-route callback and returned under "listll".
	 */
	private List<MapCoordInfo> mListLatLng;
	/**
	 * Drawable id for the start or single-location marker; 0 means getStartBitmap falls back to
	 * R.drawable.qd.
	 */
	private int mMarkerDrawable;

	/**
	 * Runs after the fade-out of the item layout: swaps the location items for the search panel.
	 */
	Animation.AnimationListener animListenerA = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			changeSomeViewVisible(View.GONE, mStartLocation, mToLocation, mOneLocation);
			mSelectPosition.getMainView().setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Runs after the fade-in that closes the panel: restores the items the current mode shows and
	 * hides the panel.
	 */
	Animation.AnimationListener animListenerB = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			showItemByMode(mChooseMode);
			mSelectPosition.getMainView().setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class receives a new bundle carrying only this flag rather than
		// savedInstanceState.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotSwipeBack", false);
		super.onCreate(bundle);
		setContentView(R.layout.roadstate_addfollow);
		initActivityExtend(R.string.roadstate_addfollow_title, this);

		// initViews must run first, because setupViews and the branches below read the views, the
		// mode and the flags it sets.
		initViews();
		setupViews();
		// No-map single-location mode opens straight into choosing, with the panel as the only
		// input, so the map and its controls are hidden and no location request is made.
		if (isHideMap && MapMode.SELECT_ONELOCATION.compareTo(mChooseMode) == 0) {
			isChooseMode = true;
			// The "marker" extra is not read on this path, so mMarkerDrawable stays 0.
			mState = ONE_CHOOSE_LOCATION;
			changeSomeViewVisible(View.GONE, mStartLocation, mToLocation, mOneLocation, mLocMe, mZoomView);
			String hint1 = getExtrasData().getString("hint1");
			if (!TextUtils.isEmpty(hint1)) {
				mOneLocation.getContent().setHint(hint1);
				mSelectPosition.getEditText().setHint(hint1);
			}
			mSelectPosition.getMainView().setVisibility(View.VISIBLE);
			setActivityExtendVisible(View.VISIBLE);
			initExtend(this);
			mapView.setVisibility(View.GONE);
		}else if (MapMode.SELECT_ONELOCATION.compareTo(mChooseMode) == 0) {
			isChooseMode = true;
			mState = ONE_CHOOSE_LOCATION;
			// Defaults to R.drawable.qd when the caller gives no "marker" extra.
			mMarkerDrawable = getExtrasData().getInt("marker", R.drawable.qd);
			changeSomeViewVisible(View.GONE, mStartLocation, mToLocation, mOneLocation);
			String hint1 = getExtrasData().getString("hint1");
			if (!TextUtils.isEmpty(hint1)) {
				mSelectPosition.getEditText().setHint(hint1);
				mOneLocation.getContent().setHint(hint1);
			}
			mSelectPosition.getMainView().setVisibility(View.VISIBLE);
			setActivityExtendVisible(View.VISIBLE);
			initExtend(this);
			mBDLocationUtil.reqeusetLocation(REQUEST_POSITION);
		} else {
			// In start/destination mode the extras become the items' content text, not their
			// hints.
			String hint1 = getExtrasData().getString("hint1");
			if (!TextUtils.isEmpty(hint1)) {
				mStartLocation.getContent().setText(hint1);
			}
			String hint2 = getExtrasData().getString("hint2");
			if (!TextUtils.isEmpty(hint2)) {
				mToLocation.getContent().setText(hint2);
			}
			mBDLocationUtil.reqeusetLocation(REQUEST_POSITION);
		}
	}

	@Override
	public void initViews() {
		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mLocMe = (Button) find(R.id.locme);
		mZoomView = (MapZoomView) find(R.id.mapZoomView1);
		mChooseLocationLayout = (View) find(R.id.road_chooselocation_layout);
		mStartLocation = (SettingUserItem) find(R.id.road_startlocation);
		mToLocation = (SettingUserItem) find(R.id.road_tolocation);
		mOneLocation = (SettingUserItem) find(R.id.road_onelocation);

		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(), this);
		mGeoCoder = GeoCoder.newInstance();
		mRouteSearch = RoutePlanSearch.newInstance();

		// Launch extras: "mode" picks single or start/destination selection, and "nomap" hides the
		// map.
		mChooseMode = (MapMode) getExtrasData().getSerializable("mode");
		isHideMap = getExtrasData().getBoolean("nomap");
		String title = getExtrasData().getString("title");
		if (!TextUtils.isEmpty(title)) {
			initTitle(title);
		}

		mListLatLng = new ArrayList<MapCoordInfo>();
		// The panel reports results through this activity's OnGetLocateBaseInfo callbacks, tagged
		// with SELECT_POINT.
		mSelectPosition = new SelectPositionFromMap(this, findViewById(R.id.selectposition), SELECT_POINT, this);
	}

	@Override
	public void setupViews() {
		mapView.showZoomControls(false);
		// Removes the map view's child at index 1.
		mapView.removeViewAt(1);
		mZoomView.setMapView(mapView);

		showItemByMode(mChooseMode);
		mStartLocation.setTag(START_CHOOSE_LOCATION);
		mToLocation.setTag(TO_CHOOSE_LOCATION);
		mOneLocation.setTag(ONE_CHOOSE_LOCATION);

		// Shared by all three items: the tapped item's tag becomes mState, its current text
		// becomes the panel hint, and the layout fades out so animListenerA can show the panel.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingUserItem content = (SettingUserItem) v;
				mSelectPosition.setHint(content.getContentText());
				isChooseMode = true;
				if (v.getTag() instanceof Integer) {
					mState = (Integer) v.getTag();
				}
				doAnim(R.anim.alpha120, mChooseLocationLayout, animListenerA);
				setActivityExtendVisible(View.VISIBLE);
				initExtend(RoadStateAddFollowActivity.this);
			}
		};
		mStartLocation.setOnClickListener(listener);
		mToLocation.setOnClickListener(listener);
		mOneLocation.setOnClickListener(listener);

		mLocMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBDLocationUtil.reqeusetLocation(LOC_ME);
			}
		});

		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng ll) {
				// A long-press drops a marker for the item being chosen and starts a reverse
				// geocode; MyGeoListener then hands the address to reverseGeoSuccess.
				if (isChooseMode) {
					isLongClickGEO = true;
					// Clearing first leaves only the new marker on the map.
					mBaiduMap.clear();
					addMarker2Map(ll);
					mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(ll.latitude,
							ll.longitude)));
					VibratorUtil.SimpleVibrate(RoadStateAddFollowActivity.this, false);
				}
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				refreshScaleAndZoomControl();
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}
		});
		mBDLocationUtil.setOnLoactionListener(this);
		mGeoCoder.setOnGetGeoCodeResultListener(new MyGeoListener());
		mRouteSearch.setOnGetRoutePlanResultListener(routePlaneListener);
		mSelectPosition.getMainView().setVisibility(View.GONE);
		refreshScaleAndZoomControl();
	}

	private void showItemByMode(MapMode chooseMode) {
		// Reads the field mChooseMode, not the chooseMode parameter. Any mode other than these two
		// leaves visibility unchanged.
		if (MapMode.SELECT_ONELOCATION.compareTo(mChooseMode) == 0) {
			changeSomeViewVisible(View.GONE, mStartLocation, mToLocation);
			mOneLocation.setVisibility(View.VISIBLE);
		} else if (MapMode.SELECT_STARTDEST.compareTo(mChooseMode) == 0) {
			changeSomeViewVisible(View.VISIBLE, mStartLocation, mToLocation);
			mOneLocation.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		if (objs != null && objs.size() > 0) {
			// Both known request codes centre the map on the fix; any other code is ignored.
			int requestCode = (Integer) objs.get(0);
			if (requestCode == REQUEST_POSITION) {
				anim2Position(mBaiduMap, locate.lat, locate.lng, true);
			} else if (requestCode == LOC_ME) {
				anim2Position(mBaiduMap, locate.lat, locate.lng, true);
			}
		} else {
			ZXHLog.d("888", "no requestCode ");
		}
	}

	/**
	 * Centres the map on the point at zoom 17. When isUpdateLocation is set, it also shows the
	 * my-location marker there with fixed direction and accuracy values.
	 */
	private void anim2Position(BaiduMap baiduMap, double lat, double lng, boolean isUpdateLocation) {
		LatLng ll = new LatLng(lat, lng);
		if (isUpdateLocation) {
			MyLocationData mLoc = (new MyLocationData.Builder()).direction(100).accuracy(50).latitude(lat).longitude(
					lng).build();
			baiduMap.setMyLocationData(mLoc);
			baiduMap.setMyLocationEnabled(true);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_selfposition);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, bitmap);
			baiduMap.setMyLocationConfigeration(config);
		}
		MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(ll, 17);
		baiduMap.animateMapStatus(mapStatus);
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		chooseLocateExtend(more, extend, extendImage);
	}

	/**
	 * Replaces the label with a tick image; tapping it finishes the activity through
	 * chooseComplete.
	 */
	private void commitLocateExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		// Both views are hidden first so that only the image is shown afterwards.
		changeSomeViewVisible(View.GONE, extend, extendImage);
		extendImage.setVisibility(View.VISIBLE);
		extendImage.setImageResource(R.drawable.yes);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseComplete();
			}
		});
	}

	/**
	 * Builds the result bundle and finishes. Single-location mode refuses to finish unless the
	 * pick has a positive latitude and longitude; start/destination mode checks nothing, so
	 * "start" or "dest" may be null.
	 */
	private void chooseComplete() {
		Intent intent = new Intent();
		Bundle d = new Bundle();
		if (MapMode.SELECT_ONELOCATION.compareTo(mChooseMode) == 0) {
			if (mOneLocate == null || mOneLocate.lat <= 0 || mOneLocate.lng <= 0) {
				showPrompt(R.string.rs_pleasechoosepocfirst);
				return;
			}
			d.putString("addressdesc", mSelectPosition.getEditText().getText().toString());
			d.putSerializable("mudidi", mOneLocate);

		} else if (MapMode.SELECT_STARTDEST.compareTo(mChooseMode) == 0) {
			d.putString("addressdesc", mSelectPosition.getEditText().getText().toString());
			d.putSerializable("start", mStartLocate);
			d.putSerializable("dest", mToLocate);
			// The ArrayList field is Serializable, so the cast holds.
			d.putSerializable("listll", (Serializable) mListLatLng);
		}
		intent.putExtras(d);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The first confirm press in single-location mode finishes at once. In start/destination mode
	 * it closes the panel, hides the head button, and shows the tick only once both ends, or a
	 * single pick, exist.
	 */
	private void chooseLocateExtend(final View more, final TextView extend, final ImageView extendImage) {
		changeSomeViewVisible(View.GONE, extend, extendImage);
		extend.setVisibility(View.VISIBLE);
		extend.setText(R.string.determine);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MapMode.SELECT_ONELOCATION.compareTo(mChooseMode) == 0) {
					chooseComplete();
				} else {
					doAnim(R.anim.alpha021, mChooseLocationLayout, animListenerB);
					setActivityExtendVisible(View.GONE);
					// setActivityExtendVisible(GONE) just above is undone here only when a result
					// is ready; otherwise the head button stays hidden until an item is tapped
					// again.
					if ((mStartLocate != null && mToLocate != null) || mOneLocate != null) {
						commitLocateExtend(more, extend, extendImage);
					}
					if (mOneLocate != null) {
						LatLng ll = new LatLng(mOneLocate.lat, mOneLocate.lng);
						addMarker2Map(ll, getStartBitmap());
					}
					if (mToLocate != null) {
						LatLng ll = new LatLng(mToLocate.lat, mToLocate.lng);
						addMarker2Map(ll, getDestBitmap());
					}
					if (mStartLocate != null) {
						LatLng ll = new LatLng(mStartLocate.lat, mStartLocate.lng);
						addMarker2Map(ll, getStartBitmap());
					}
					// start2PlanDrivingLine clears the map, so the markers drawn above stay only
					// when no route is requested.
					if (mStartLocate != null && mToLocate != null) {
						start2PlanDrivingLine();
					}

					// Leaves choosing mode: later long-presses are ignored and reverseGeoSuccess
					// updates no field until an item is tapped again.
					mState = 0;
					isChooseMode = false;
					mSelectPosition.getEditText().setText("");
				}
			}
		});
	}

	/**
	 * Picks the icon from mState: the destination icon only while the destination is being chosen,
	 * the start icon in every other case, mState 0 included.
	 */
	private void addMarker2Map(LatLng target) {
		BitmapDescriptor bitmap = null;
		if (mState == ONE_CHOOSE_LOCATION || mState == START_CHOOSE_LOCATION) {
			bitmap = getStartBitmap();
		} else if (mState == TO_CHOOSE_LOCATION) {
			bitmap = getDestBitmap();
		} else {
			bitmap = getStartBitmap();
		}
		addMarker2Map(target, bitmap);
	}

	private void addMarker2Map(LatLng target, BitmapDescriptor bitmap) {
		OverlayOptions overlay = new MarkerOptions().position(target).icon(bitmap);
		mBaiduMap.addOverlay(overlay);
	}

	/**
	 * Fill-after keeps the view in the animation's final state after it ends, so a faded-out
	 * layout stays invisible.
	 */
	private void doAnim(int animId, View view, Animation.AnimationListener listener) {
		AnimationSet aSet = new AnimationSet(true);
		Animation anim = AnimationUtils.loadAnimation(this, animId);
		aSet.addAnimation(anim);
		aSet.setFillEnabled(true);
		aSet.setFillAfter(true);
		view.startAnimation(aSet);
		aSet.setAnimationListener(listener);
	}

	/**
	 * Precondition: both mStartLocate and mToLocate are non-null. The route arrives asynchronously
	 * in routePlaneListener, which draws it on the cleared map.
	 */
	private void start2PlanDrivingLine() {
		mBaiduMap.clear();
		LatLng start = new LatLng(mStartLocate.lat, mStartLocate.lng);
		LatLng end = new LatLng(mToLocate.lat, mToLocate.lng);
		PlanNode stNode = PlanNode.withLocation(start);
		PlanNode enNode = PlanNode.withLocation(end);
		mRouteSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode)
				.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
	}

	/**
	 * Stores the pick in the field named by mState and shows the address on that item. Panel picks
	 * leave the panel's own text as typed; only long-press picks overwrite it.
	 */
	private void reverseGeoSuccess(LocateBaseInfo locate, String address) {
		if (mState == START_CHOOSE_LOCATION) {
			mStartLocate = locate;
			mStartLocation.setContentText(address);
		} else if (mState == TO_CHOOSE_LOCATION) {
			mToLocate = locate;
			mToLocation.setContentText(address);
		} else if (mState == ONE_CHOOSE_LOCATION) {
			mOneLocate = locate;
			mOneLocation.setContentText(address);
		}
		if(isLongClickGEO){
			mSelectPosition.getEditText().setText(address);
		}
		// Places the cursor after the last character of the text field.
		mSelectPosition.getEditText().setSelection(mSelectPosition.getEditText().length());
	}

	/**
	 * Copies the address parts and the given coordinates into a new LocateBaseInfo, the form the
	 * result bundle returns.
	 */
	private LocateBaseInfo address2Locate(ReverseGeoCodeResult.AddressComponent ac, double lat, double lng) {
		LocateBaseInfo locate = new LocateBaseInfo();
		locate.lat = lat;
		locate.lng = lng;
		locate.province = ac.province;
		locate.city = ac.city;
		locate.district = ac.district;
		locate.street = ac.street;
		locate.street_number = ac.streetNumber;
		return locate;
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		// Every failure gets the same prompt, whatever its request code.
		showInfoPrompt(getResourceString(R.string.locfaild));
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		mBDLocationUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		mBDLocationUtil.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBDLocationUtil.onStop();
	}

	/**
	 * Releases the geocoder, the route search and the map view along with the location helper.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mBDLocationUtil.onDestroy();
		if (mGeoCoder != null)
			mGeoCoder.destroy();
		if (mRouteSearch != null)
			mRouteSearch.destroy();
		mapView.onDestroy();
	}

	/**
	 * When mMarkerDrawable is positive, each call builds a new descriptor from it. Otherwise the
	 * first call stores R.drawable.qd in mMarkerDrawable, so later calls also rebuild.
	 */
	private BitmapDescriptor getStartBitmap() {
		if(mMarkerDrawable > 0){
			mStartBitmap = BitmapDescriptorFactory.fromResource(mMarkerDrawable);
		}
		if (mStartBitmap == null) {
			mMarkerDrawable = mMarkerDrawable == 0? R.drawable.qd : mMarkerDrawable;
			mStartBitmap = BitmapDescriptorFactory.fromResource(mMarkerDrawable);
		}
		return mStartBitmap;
	}

	/**
	 * Created on first use and reused after that.
	 */
	private BitmapDescriptor getDestBitmap() {
		if (mDestBitmap == null) {
			mDestBitmap = BitmapDescriptorFactory.fromResource(R.drawable.zd);
		}
		return mDestBitmap;
	}

	/**
	 * Appends each step's entrance point to mListLatLng and logs it; the caller adds the start
	 * before this and the terminal after it.
	 */
	private void printStep(List<DrivingRouteLine.DrivingStep> list) {
		for (int i = 0; i < list.size(); i++) {
			DrivingRouteLine.DrivingStep step = list.get(i);
			MapCoordInfo coordInfo = new MapCoordInfo();
			coordInfo.lng = step.getEntrace().getLocation().longitude;
			coordInfo.lat = step.getEntrace().getLocation().latitude;
			mListLatLng.add(coordInfo);
			String str = String.format("lat : %s ; lng : %s ; ", coordInfo.lat + "", coordInfo.lng + "");
			ZXHLog.d("System.out", str);
		}
	}

	@Override
	public void onGetLocateSuccess(LocateBaseInfo locate, int requestCode) {
		// Keeps reverseGeoSuccess from overwriting the panel text the user typed or chose.
		isLongClickGEO = false;
		String address = String.format("%s %s %s %s %s", locate.province, locate.city, locate.district, locate.street,
				locate.street_number);
		reverseGeoSuccess(locate, address);
		LatLng ll = new LatLng(locate.lat, locate.lng);
		MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(ll, 17);
		mBaiduMap.animateMapStatus(mapStatus);
		// The map is cleared before the marker is added, so only the latest pick is shown.
		mBaiduMap.clear();
		addMarker2Map(ll);
	}
	
	@Override
	public void onSearchClick(LocateBaseInfo locate, int requestCode) {
		
	}

	@Override
	public void onGetLocateFaild(int requestCode) {
	}

	/**
	 * Called when the panel text is deleted: drops the pick for the item being chosen and restores
	 * its placeholder text.
	 */
	@Override
	public void onContentTextDelete(int requestCode) {
		if (mState == ONE_CHOOSE_LOCATION) {
			mOneLocate = null;
			mOneLocation.setContentText(getString(R.string.roadstate_chooselocation));
		} else if (mState == TO_CHOOSE_LOCATION) {
			mToLocate = null;
			mToLocation.setContentText(getString(R.string.roadstate_chooselocation));
		} else if (mState == START_CHOOSE_LOCATION) {
			mStartLocate = null;
			mStartLocation.setContentText(getString(R.string.roadstate_chooselocation));
		}
	}

	/**
	 * A forward geocode result is turned into a reverse geocode of its coordinates, so every
	 * geocode ends in onGetReverseGeoCodeResult.
	 */
	class MyGeoListener implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(result.getLocation().latitude,
						result.getLocation().longitude)));
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Failed or null results are dropped without a prompt, so the item keeps its previous
			// value.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				ReverseGeoCodeResult.AddressComponent ac = result.getAddressDetail();
				String address = String.format("%s %s %s %s %s", ac.province, ac.city, ac.district, ac.street,
						ac.streetNumber);
				LocateBaseInfo locate = address2Locate(ac, result.getLocation().latitude, result.getLocation().longitude);
				reverseGeoSuccess(locate, address);
			}
		}
	}
	
	/**
	 * Only driving results are handled; the walking and transit callbacks do nothing.
	 */
	OnGetRoutePlanResultListener routePlaneListener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				// A successful search that returns no route lines gets a failure prompt and leaves
				// mListLatLng unchanged.
				if (result.getRouteLines().size() <= 0) {
					showInfoPrompt("路线规划失败");
				} else {
					// Only the first route line is drawn, and the map zooms to fit it.
					DrivingRouteOverlay ol = new DrivingRouteOverlay(mBaiduMap);
					DrivingRouteLine line = result.getRouteLines().get(0);
					ol.setData(line);
					ol.addToMap();
					ol.zoomToSpan();
					ZXHLog.d("888", "RouteLines size : " + result.getRouteLines().size());
					// 起点
					MapCoordInfo startCoordInfo = new MapCoordInfo();
					startCoordInfo.lng = line.getStarting().getLocation().longitude;
					startCoordInfo.lat = line.getStarting().getLocation().latitude;
					// The list holds the route start, then each step's entrance, then the
					// terminal. It is cleared first, so it holds only the latest route.
					mListLatLng.clear();
					mListLatLng.add(startCoordInfo);
					String head = String.format("起点信息 : %s ; lat : %s ; lng : %s", line.getStarting().getTitle(),
							startCoordInfo.lat, startCoordInfo.lng);
					ZXHLog.d("System.out", head);
					printStep(result.getRouteLines().get(0).getAllStep());
					// 终点
					MapCoordInfo terminalCoordInfo = new MapCoordInfo();
					terminalCoordInfo.lng = line.getTerminal().getLocation().longitude;
					terminalCoordInfo.lat = line.getTerminal().getLocation().latitude;
					mListLatLng.add(terminalCoordInfo);
					String foot = String.format("终点信息 : %s ; lat : %s ; lng : %s", line.getTerminal().getTitle(),
							terminalCoordInfo.lat, terminalCoordInfo.lng);
					ZXHLog.d("System.out", foot);

				}
			}

		}
	};

	/**
	 * The zoom level is rounded before the buttons are refreshed, so 16.6 counts as 17.
	 */
	private void refreshScaleAndZoomControl() {
		mZoomView.refreshZoomButtonStatus(Math.round(mBaiduMap.getMapStatus().zoom));
	}

	@Override
	public void onBackPressed() {
		finishActivtyAnim();
	}

	/**
	 * The first back press finishes with the exit animation; held-key repeats are ignored. It
	 * returns false for every key, so no key is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishActivtyAnim();
		}
		return false;
	}
}
