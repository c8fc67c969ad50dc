/*
 * Shows road-state reports as markers on a Baidu map, with subclasses supplying the report data
 * through getShowData. onCreate builds the views, wires the map listeners, asks for a location and
 * queues an RSMapDetails task. The task manager delivers that task's result to refreshUI, which
 * removes the markers kept in mReportOverlays and adds one marker per report. Tapping a marker
 * reads the report from the marker's extra Bundle and opens an info window linking to user
 * details, report details and a picture gallery. The type dropdown and the header location picker
 * both set new query inputs and queue the task again.
 */
package com.selritra.soj.activites.roadstate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.activites.lukuang.LuKuangDetailsActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.constan.MapMode;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.CutText;
import com.selritra.soj.utils.VibratorUtil;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.view.MapZoomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract screen: a subclass only has to say how to load reports for a location and a type index;
 * markers, info windows and reloading are handled here.
 */
public abstract class RoadStateMapBaseDetailsActivity extends BaseActivity
		implements IUIController, BDLocationUtil.OnLoactionListener, BaseHead.More {
	/**
	 * Task id given to RSMapDetails; doTask and refreshUI both compare against it to pair a
	 * request with its result.
	 */
	public static final int GET_MAPDETAILSLIST = 5;
	/**
	 * Request codes passed to reqeusetLocation and read back as the first element of objs in
	 * onBDLocationSuccess. GET_LOCATION shares the value 10 with REQ_FIRSTTIME, but that code
	 * travels through onActivityResult instead, so the two do not meet.
	 */
	public static final int GET_LOCATION = 10, LOC_ME = 2;

	// model
	public BDLocationUtil mBDLocationUtil;
	private BaiduMap mBaiduMap;
	/**
	 * Optional coordinate from the "coord" extra. When set, setupViews centres on it at zoom 15,
	 * and a GET_LOCATION result only draws the user's dot instead of moving the camera away.
	 */
	private MapCoordInfo mCoord;

	// view
	private Button mLocMe;
	private MapView mMap;
	private MapZoomView mZoomView;
	public View mTypeLayout;
	private TextView mTypeName;

	public static final int REQ_FIRSTTIME = 10;

	/**
	 * Selected report type, 0 to 4, equal to the dropdown index in rsMenu; read by doTask when the
	 * task runs, so it starts at 0, the first label.
	 */
	private int mType;
	/**
	 * Markers drawn by fillMap, kept so the next successful result can remove exactly these. The
	 * marker added in onActivityResult is not tracked here and stays on the map.
	 */
	private final List<Overlay> mReportOverlays = new ArrayList<Overlay>();
	/**
	 * Dropdown labels; the position of each label is the mType value it selects.
	 */
	private final String[] rsMenu = { "全部", "交通事故", "异常拥堵", "交警执勤", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rs_map);
		initActivityExtend(R.string.roadstate_map_title, this);
		// initViews must run first because setupViews and the location request use the fields it
		// assigns.
		initViews();
		setupViews();
		mBDLocationUtil.reqeusetLocation(GET_LOCATION);
		getMapData(mBDLocationUtil.getLocateBaseInfo(), mType);
	}

	@Override
	public void initViews() {
		// Registering lets the task manager hand finished task results to refreshUI; onDestroy
		// unregisters.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mLocMe = (Button) this.find(R.id.locme);
		mZoomView = (MapZoomView) this.find(R.id.mapZoomView1);
		mTypeLayout = (View) this.find(R.id.rs_type);
		mTypeName = (TextView) this.find(R.id.rs_typename);
		mMap = (MapView) this.find(R.id.map);
		mBaiduMap = mMap.getMap();
		// This activity is passed as the listener, so location results arrive in
		// onBDLocationSuccess or onBDLocationFaild.
		mBDLocationUtil = BDLocationUtil.newInstance(
				getApplicationContext(), this);
		mCoord = (MapCoordInfo) getExtrasData().getSerializable("coord");
	}

	@Override
	public void setupViews() {
		// The custom MapZoomView takes the place of the map's own zoom controls and is kept in
		// step by refreshScaleAndZoomControl.
		mMap.showZoomControls(false);
		mMap.removeViewAt(1);
		mZoomView.setMapView(mMap);
		mTypeName.setText(rsMenu[0]);

		if (mCoord != null) {
			MapStatusUpdate mapStatus = MapStatusUpdateFactory
					.newLatLngZoom(new LatLng(mCoord.lat, mCoord.lng), 15);
			mBaiduMap.animateMapStatus(mapStatus);
		}
		mLocMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBDLocationUtil.reqeusetLocation(LOC_ME);
			}
		});
		// Returns true only for markers that carry extra info, which fillMap attaches. The plain
		// marker from addMarker2Map has none, so its tap is left to the map.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle data = marker.getExtraInfo();
				boolean click = false;
				if (data != null) {
					markerClick(data, marker);
					click = true;
				}
				return click;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				// A tap on empty map closes any open info window.
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng ll) {
				VibratorUtil.SimpleVibrate(RoadStateMapBaseDetailsActivity.this,
						false);
				mBDLocationUtil.reverseGeoCode(ll.latitude, ll.longitude, 5);
			}
		});

		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus status) {
					}

					@Override
					public void onMapStatusChangeFinish(MapStatus status) {
						// Zoom buttons are refreshed after every camera change, once the map
						// loads, and once at the end of setup.
						refreshScaleAndZoomControl();
					}

					@Override
					public void onMapStatusChange(MapStatus status) {
					}
				});

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				refreshScaleAndZoomControl();
			}
		});
		// Opens the type menu from createListView as a drop-down anchored on the type bar, sized
		// to the map view.
		mTypeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = createListView();
				showPopAsDropDown(view, RoadStateMapBaseDetailsActivity.this.mMap.getWidth(),
						RoadStateMapBaseDetailsActivity.this.mMap.getHeight(),
						-1, mTypeLayout);
			}
		});
		refreshScaleAndZoomControl();
	}

	private void refreshScaleAndZoomControl() {
		// The map zoom is fractional, so it is rounded for the button state, for example 15.6
		// becomes 16.
		mZoomView.refreshZoomButtonStatus(Math.round(mBaiduMap.getMapStatus().zoom));
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		// The header button opens RoadStateAddFollowActivity in single-location mode; its result
		// comes back under REQ_FIRSTTIME to onActivityResult.
		more.setVisibility(View.VISIBLE);
		extendImage.setBackgroundResource(R.drawable.chezhuqun_search);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putSerializable("mode", MapMode.SELECT_ONELOCATION);
				data.putBoolean("nomap", true);
				data.putString("title",
						getString(R.string.roadstate_pickloc));
				redirectActivityForResult(RoadStateAddFollowActivity.class,
						data, REQ_FIRSTTIME);

			}
		});
	}

	private void markerClick(Bundle data, Marker marker) {
		// The "info" entry is the report that fillMap stored in the marker's Bundle.
		RoadStateDetails locate = (RoadStateDetails) data
				.getSerializable("info");
		View view = createSogInfoWindow(locate);
		double lat = locate.lat;
		double lng = locate.lng;
		// The negative offset of c72px lifts the info window above the point so it does not cover
		// the marker icon.
		int i = this.getResourceDimen(R.dimen.c72px);
		LatLng ll = new LatLng(lat, lng);
		InfoWindow infoWindow = new InfoWindow(view, ll, i * -1);
		mBaiduMap.showInfoWindow(infoWindow);
		// Recentres the camera on the tapped report without changing the zoom.
		MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(m);
	}

	private View createSogInfoWindow(RoadStateDetails rs) {
		View view = LayoutInflater.from(this).inflate(R.layout.rs_map_info,
				null);
		ImageView head = (ImageView) view.findViewById(R.id.head);
		TextView name = (TextView) view.findViewById(R.id.name),
				time = (TextView) view.findViewById(R.id.time),
				juli = (TextView) view.findViewById(R.id.juli),
				title = (TextView) view.findViewById(R.id.title);
		View contentBG = view.findViewById(R.id.contain_bg2);
		AutoLayout autoLayout = (AutoLayout) view.findViewById(R.id.pics);
		// Avatar and nickname open the poster's details; title and content background open
		// LuKuangDetailsActivity with the report id and the whole report.
		View.OnClickListener gotoUserDetails = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				gotoUserDetails(data, rs.userinfo.user_id, rs.userinfo.nick_name);
			}
		}, gotoRSDetails = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putInt("reportid", rs.reportid);
				data.putSerializable("info", rs);
				redirectActivity(LuKuangDetailsActivity.class, data);
			}
		};
		setImage(head, rs.userinfo.user_pic, BitmapCreator.newInstance(this));
		name.setText(rs.userinfo.nick_name);
		time.setText(rs.tm);
		juli.setText(rs.juli);
		title.setText(cutTextShowInMap(rs.content + ""));
		fillVoiceAndPic(rs, autoLayout);

		head.setOnClickListener(gotoUserDetails);
		name.setOnClickListener(gotoUserDetails);
		title.setOnClickListener(gotoRSDetails);
		contentBG.setOnClickListener(gotoRSDetails);
		return view;
	}

	// inserts a line break each time the accumulated text width reaches cutLength
	private String cutTextShowInMap(String str) {
		String s = "";
		if (TextUtils.isEmpty(str)) {
			s = "";
		} else {
			int cutLength = 35, cutCount = 0;
			StringBuffer sb = new StringBuffer();
			String temp = null;
			for (int i = 0; i < str.length(); i++) {
				temp = str.substring(i, i + 1);
				sb.append(temp);
				cutCount += CutText.stringLength(temp);
				if ((cutCount % cutLength == 0 || cutCount % cutLength == 1)
						&& cutCount >= cutLength) {
					cutCount -= cutLength;
					sb.append("\n");
					ZXHLog.d("System.out", i);
				}
			}
			s = sb.toString();
		}
		return s;
	}

	/**
	 * Two passes over the same file list: the first collects gallery URLs (last argument 1) for
	 * the PictureModal, the second adds thumbnails (argument 0). imageIndex counts only images, so
	 * each thumbnail's tag equals its position in picList. For example, [amr, image, image] gives
	 * tags 0 and 1. The picture area becomes visible only when at least one image is present.
	 */
	private void fillVoiceAndPic(RoadStateDetails json, AutoLayout pics) {
		if (json.file_ld != null && json.file_ld.size() > 0) {
			List<String> picList = new ArrayList<String>();
			for (int i = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if ("image".equals(rsf.file_type)) {
					String imageUrl = ImgAdo.getRoadStateFile(this,
							rsf.fileurl, 1);
					picList.add(imageUrl);
				}
			}
			PictureModal modal = new PictureModal(getInitTitle(), picList);
			ImageClick onPicListener = new ImageClick(modal);

			int imageIndex = 0;
			for (int i = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if ("amr".equals(rsf.file_type)) {
					// voice files are not shown in the info window
				} else if ("image".equals(rsf.file_type)) {
					pics.setVisibility(View.VISIBLE);
					String imageUrl = ImgAdo.getRoadStateFile(this,
							rsf.fileurl, 0);
					View view = makeImageView(imageUrl);
					view.setOnClickListener(onPicListener);
					pics.addView(view);
					view.setTag(imageIndex);
					imageIndex++;
				}
			}
		}
	}

	private View makeImageView(String imageUrl) {
		View view = LayoutInflater.from(this).inflate(R.layout.rs_img_small,
				null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		setImage(imageView, imageUrl, BitmapCreator.newInstance(this));
		return view;
	}

	/**
	 * One instance with one PictureModal is shared by every thumbnail in an info window; each
	 * click sets the start position on that modal before passing it on.
	 */
	class ImageClick implements View.OnClickListener {
		private PictureModal modal;

		private ImageClick(PictureModal modal) {
			this.modal = modal;
		}

		@Override
		public void onClick(View v) {
			// 根据点击的小图定位从第几张开始翻页
			int index = 0;
			// A view without an Integer tag opens the gallery at the first picture.
			if (v.getTag() instanceof Integer) {
				index = (Integer) v.getTag();
			}
			modal.setiPosition(index);
			// 把图片url集合传给预览大图页面
			Bundle data = getExtrasNewData();
			data.putSerializable("galleryList", modal);
			redirectActivity(PictureViewActivity.class, data);
		}
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		// The first element of objs is the request code that was passed to reqeusetLocation; codes
		// of 0 or less are ignored.
		int requestCode = (Integer) objs.get(0);
		if (requestCode <= 0) {
			// do no thing!
			ZXHLog.d("888", "no requestCode ");
		} else if (requestCode == GET_LOCATION) {
			MyLocationData mLoc = new MyLocationData.Builder()
					.direction(100).latitude(locate.lat)
					.longitude(locate.lng).build();
			ZXHLog.d("888", "map map map : " + (mBaiduMap != null ? mBaiduMap.toString() : " mBaiduMap null"));
			ZXHLog.d("888", "map map map : " + (mMap != null ? mMap.toString() : " mBaiduMap null"));
			// Without mCoord the camera moves to the user at zoom 17; with mCoord only the
			// location dot is set, so the view stays on the requested coordinate.
			if (mCoord == null) {
				anim2Position(mBaiduMap, locate.lat, locate.lng, true);
			} else {
				mBaiduMap.setMyLocationEnabled(true);
				mBaiduMap.setMyLocationData(mLoc);
			}
		} else if (requestCode == LOC_ME) {
			// The locate-me button always recentres on the user.
			anim2Position(mBaiduMap, locate.lat, locate.lng, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns the chosen place under "mudidi"; reports are reloaded around it and
		// the camera moves there at zoom 15.
		if (requestCode == REQ_FIRSTTIME && resultCode == RESULT_OK
				&& data != null) {
			final LocateBaseInfo locate = (LocateBaseInfo) data.getExtras()
					.getSerializable("mudidi");
			getMapData(locate, mType);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MapStatusUpdate mapStatus = MapStatusUpdateFactory
							.newLatLngZoom(
									new LatLng(locate.lat, locate.lng), 15);
					mBaiduMap.animateMapStatus(mapStatus);
				}
			});
			// The place marker is added 500 ms later, posted through the locate button's view.
			mLocMe.postDelayed(new Runnable() {
				@Override
				public void run() {
					addMarker2Map(new LatLng(locate.lat, locate.lng),
							BitmapDescriptorFactory
									.fromResource(R.drawable.ctrip_marker_carfriend));
				}
			}, 500);
		}
	};

	private void addMarker2Map(LatLng target, BitmapDescriptor bitmap) {
		OverlayOptions overlay = new MarkerOptions().position(target).icon(
				bitmap);
		mBaiduMap.addOverlay(overlay);
	}

	/**
	 * When isUpdateLocation is true, the location data is set first, then the location layer is
	 * enabled and given the map_selfposition icon. In every case the camera then animates to the
	 * point at zoom 17.
	 */
	private void anim2Position(BaiduMap baiduMap, double lat, double lng,
			boolean isUpdateLocation) {
		LatLng ll = new LatLng(lat, lng);
		if (isUpdateLocation) {
			MyLocationData mLoc = new MyLocationData.Builder()
					.direction(100).accuracy(50).latitude(lat).longitude(lng)
					.build();
			baiduMap.setMyLocationData(mLoc);

			baiduMap.setMyLocationEnabled(true);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.map_selfposition);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, bitmap);
			baiduMap.setMyLocationConfigeration(config);
		}
		MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(ll, 17);
		baiduMap.animateMapStatus(mapStatus);
	}

	/**
	 * Queues one task per call. The RSMapDetails constructor shows the progress dialog, and
	 * refreshUI hides it when the result arrives.
	 */
	public void getMapData(LocateBaseInfo locate, int position) {
		AsynApplication.TaskManager.getInstance().addTask(
				new RSMapDetails(GET_MAPDETAILSLIST, getIdentification(),
						locate));

	}

	/**
	 * Called from RSMapDetails.doTask with the task's location and the current mType. Returning
	 * null makes refreshUI show the no-data prompt, and a code of 401 opens the bad-token dialog.
	 */
	public abstract LuKuangListDetailsJson getShowData(
			LocateBaseInfo mLocateBaseInfo, int position);
	
	public abstract LuKuangListDetailsJson getTouchPoint(LocateBaseInfo mLocateBaseInfo, int position);

	class RSMapDetails extends ITask {
		private LocateBaseInfo mLocate;

		public RSMapDetails(int id, String identification, LocateBaseInfo locate) {
			super(id, identification);
			mLocate = locate;
			showProgressDialog();
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GET_MAPDETAILSLIST) {
				obj = getShowData(mLocate, mType);
			}
			return obj;
		}
	}

	@Override
	public void refreshUI(int id, Object params) {
		this.hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getString(R.string.nodata));
		} else if (id == GET_MAPDETAILSLIST) {
			LuKuangListDetailsJson json = (LuKuangListDetailsJson) params;
			if (json.code == 0) {
				for (Overlay o : mReportOverlays) {
					o.remove();
				}
				mReportOverlays.clear();
				if (json.report_ld != null && json.report_ld.size() > 0) {
					fillMap(json.report_ld);
				} else if (json.data != null && json.data.size() > 0) {
					fillMap(json.data);
				}
			} else if (json.code == 401) {// token超时
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			}
		}
	}

	/**
	 * Each marker's z-index is list.size() - i, so earlier reports sit on top; three reports get
	 * 3, 2 and 1.
	 */
	private void fillMap(List<RoadStateDetails> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				RoadStateDetails details = list.get(i);
				Bundle data = new Bundle();
				data.putSerializable("info", details);
				OverlayOptions oopts = createSogMarker(details, data, list.size()
						- i, getTypeDrawable(details.type));
				if (mBaiduMap != null && oopts != null) {
					mReportOverlays.add(mBaiduMap.addOverlay(oopts));
				}
			}
			RoadStateDetails details = findLLAtList(list, mCoord);
			Bundle data = new Bundle();
			data.putSerializable("info", details);
		}
	}

	/**
	 * Coordinates are matched by exact double equality; with no coordinate or no match, the first
	 * report is returned, so the list must not be empty.
	 */
	private RoadStateDetails findLLAtList(List<RoadStateDetails> list,
			MapCoordInfo coord) {
		RoadStateDetails details = null;
		if (coord != null) {
			for (int i = 0; i < list.size(); i++) {
				details = list.get(i);
				if (details.lat == coord.lat && details.lng == coord.lng) {
					return details;
				}
			}
		}
		details = list.get(0);
		return details;
	}

	/**
	 * Types 1 to 4 pick their own icon; any other value falls back to the type 1 icon.
	 */
	private int getTypeDrawable(int type) {
		int drawable = R.drawable.help_lable;
		switch (type) {
		case 1:
			drawable = R.drawable.help_lable;
			break;
		case 2:
			drawable = R.drawable.driver_lable;
			break;
		case 3:
			drawable = R.drawable.police_lable;
			break;
		case 4:
			drawable = R.drawable.jianwen_lable;
			break;
		}
		return drawable;
	}

	/**
	 * The Bundle attached as extra info is what onMarkerClick reads back, and i becomes the
	 * z-index.
	 */
	private OverlayOptions createSogMarker(RoadStateDetails info, Bundle data, int i, int drawable) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(drawable);
		LatLng ll = new LatLng(info.lat, info.lng);
		MarkerOptions overlay = new MarkerOptions().position(ll).icon(bitmap)
				.title("a").extraInfo(data).zIndex(i);
		return overlay;
	}

	@Override
	public String getIdentification() {
		// Tasks carry this name so results are matched to this registered controller.
		return this.getLocalClassName();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView must receive the activity's resume and pause calls so the map pauses and resumes
		// with the screen.
		mMap.onResume();
		mBDLocationUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBDLocationUtil.onPause();
		mMap.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBDLocationUtil.onStop();
	}

	@Override
	public void onDestroy() {
		// Removes all overlays, including the untracked picker marker, and unregisters from the
		// task manager before the superclass runs.
		mBaiduMap.clear();
		mBDLocationUtil.onDestroy();
		mBDLocationUtil.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
		super.onDestroy();
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		showToast("定位失败，请点击定位按钮重新定位");
	}

	private View createListView() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.driver_server_menu_drop, null);
		ListView list = (ListView) layout.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.listview_item, R.id.list_item, rsMenu);
		list.setAdapter(adapter);
		// The chosen index becomes mType (0 to 4, anything else 0); the label is updated, reports
		// are reloaded for the current location and the popup is closed.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				mType = 0;
				switch (index) {
				case 0:
					mType = 0;
					break;
				case 1:
					mType = 1;
					break;
				case 2:
					mType = 2;
					break;
				case 3:
					mType = 3;
					break;
				case 4:
					mType = 4;
					break;
				default:
					mType = 0;
				}
				mTypeName.setText(rsMenu[index]);
				getMapData(mBDLocationUtil.getLocateBaseInfo(), mType);
				dismissPopView();
			}
		});
		return layout;
	}
}
