/*
 * Runs the trip home screen: a Baidu map that shows the user's own driving route, the group's
 * route when the stored trip record has a group, and markers for road-state reports, recommended
 * motorcades and car friends around a location. Network work is queued as CTripIndexTask objects
 * on AsynApplication.TaskManager, and refreshUI handles each result under the same id the task was
 * created with, while pushed messages arrive in onReplyReceived. The CTripLocalRecord kept by
 * ConfigAdo is the shared state: group changes are written to it, the header buttons are rebuilt
 * from it, and the two MyRouteLine holders recolor or drop their overlays by it. Driving results
 * arrive one at a time in routePlaneListener, which uses isMotorcadeLine to tell the own route
 * from the group route, so the own route has to be requested first.
 */
package com.selritra.soj;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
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
import com.selritra.common.ado.CTripAdo;
import com.selritra.common.ado.ImgAdo;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.ctrip.CTripGroupInfo;
import com.selritra.common.bean.ctrip.CTripGroupJson;
import com.selritra.common.bean.ctrip.CTripLineJson;
import com.selritra.common.bean.ctrip.CTripRecommendBaseBean;
import com.selritra.common.bean.ctrip.CTripRecommendCarFriendBean;
import com.selritra.common.bean.ctrip.CTripRecommendCarFriendJson;
import com.selritra.common.bean.ctrip.CTripRecommendCountJson;
import com.selritra.common.bean.ctrip.CTripRecommendMotorcadeBean;
import com.selritra.common.bean.ctrip.CTripRecommendMotorcadeJson;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateDetailsJson;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.common.db.DBUnreadMsg;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.baidu.overlay.ZBaseDrivingRouteOverlay;
import com.selritra.soj.baidu.overlay.ZDrivingRouteOverlayFactory;
import com.selritra.soj.baidu.overlay.ZDrivingRouteOverlayMotorcade;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.chat.CTripChatActivity;
import com.selritra.soj.constan.MapMode;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.task.CTripInfoUpdateTask;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.CutText;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.view.MapZoomView;
import com.selritra.soj.view.ZXHButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CTripIndexActivity extends BaseActivity implements BaseHead.TwoExtend,
		BDLocationUtil.OnLoactionListener, IUIController {
	private MapView mapView;

	private ZXHButton mAutoGroup;
	private ZXHButton mRecommendMotorcade;
	private ZXHButton mRecommendCarFriend;
	private ZXHButton mExitCTrip;

	private BDLocationUtil mBDLocationUtil;
	private CTripLocalRecord mCTripLocalRecord;
	private RoadStateAdo mRoadStateAdo;
	private CTripAdo mCTripAdo;
	/**
	 * Last map data loaded by a GET_MAPDETAILSLIST task. reDrawDataOnMap rebuilds every marker
	 * from it after each map clear, so replacing it changes what the next redraw shows.
	 */
	private MapDataBean mMapDataBean;
	private View mSearchLayout;
	/**
	 * Keeps the own route's line and overlay so they can be drawn again after mBaiduMap.clear()
	 * without a new route search.
	 */
	private MyRouteLine mSelfRoute;
	/**
	 * Keeps the group route. isStatusShouldRefresh drops its overlay once the record no longer has
	 * a group with an id above zero.
	 */
	private MyRouteLine mMotorcadeRoute;
	/**
	 * False means the next driving result is read as the own route, true means it is read as the
	 * group route. routePlaneListener flips it on each usable result, so requests and results have
	 * to alternate in that order.
	 */
	private boolean isMotorcadeLine;
	
	/** 定位到我 */
	public static final int LOC_ME = 1;
	/**
	 * ACTION_CREATEGROUP, ACTION_CTRIPCHAT, ACTION_SELECTPOSITION and the two
	 * ACTION_INTO_RECOMMEND values are activity request codes matched in onActivityResult;
	 * GET_MAPDETAILSLIST and the ACTION_HTTP values are task ids matched in refreshUI.
	 */
	public static final int ACTION_CREATEGROUP = 3033;
	public static final int ACTION_CTRIPCHAT = 3034;
	public static final int GET_MAPDETAILSLIST = 5;
	public static final int ACTION_HTTP_AUTOGROUP = 121;
	public static final int ACTION_HTTP_POSTPOSITION = 122;
	public static final int ACTION_HTTP_GETCTRIPINFO = 3035;
	public static final int ACTION_HTTP_GETRECOMMENDCOUNT = 3036;
	public static final int ACTION_SELECTPOSITION = 13;
	private Button mLocMe;
	/**
	 * Sent with page 1 on both recommendation queries, so each map load asks for a single page of
	 * 15 motorcades and 15 car friends.
	 */
	private final int MAPDATA_PAGESIZE = 15;
	/**
	 * Place picked in the search screen. Once the data for it has loaded, refreshUI centers on it
	 * and marks it; isGetPosition makes this happen for that one load only.
	 */
	private LocateBaseInfo mGetPositionLocate;
	private boolean isGetPosition;

	private BaiduMap mBaiduMap;
	private GeoCoder mGeoCoder;
	private MapZoomView mZoomView;
	private RoutePlanSearch mRouteSearch;
	private ZDrivingRouteOverlayFactory mOverlayFactory;

	/**
	 * These share the values 121 and 122 with ACTION_HTTP_AUTOGROUP and ACTION_HTTP_POSTPOSITION.
	 * The two sets stay apart because one is matched as a request code and the other as a task id.
	 */
	public static final int ACTION_INTO_RECOMMEND_MOTORCADE = 121;
	public static final int ACTION_INTO_RECOMMEND_CARFRIEND = 122;
	/**
	 * Location request code for the first fix. That fix plans the own route and loads the map data
	 * around it.
	 */
	public static final int GET_RS_DATA = 12;

	/**
	 * Handles messages pushed to this controller. A null reply only shows the no-data prompt.
	 * ChatMsgInfo refreshes the unread badge, CTripGroupInfo carries group join and leave outcomes
	 * where msg "0" means success, and a BaseMsgInfo with mt 6006 ends the trip.
	 */
	@Override
	public void onReplyReceived(Serializable reply) {
		hideProgressDialog();
		if (reply == null) {
			this.showInfoPrompt(R.string.nodata);
			return;
		}

		if (reply instanceof ChatMsgInfo) {
			checkUnread();
		}
		if (reply instanceof CTripGroupInfo) {

			CTripGroupInfo info = (CTripGroupInfo) reply;
			// On success the new group's id and name go into the in-memory record, the record is
			// saved, and the header is rebuilt so the chat button replaces create-group.
			if ("60021".equals(info.mt)) {
				if ("0".equals(info.msg)) {
					mCTripLocalRecord.group_data.group_id = info.group_id;
					mCTripLocalRecord.group_data.group_name = info.group_name;
					ConfigAdo.saveCTripRecord(this,
							mCTripLocalRecord.toString());

					initTwoExtend(this);
				}
			} else if ("6003".equals(info.mt) || "6004".equals(info.mt)
					|| "6005".equals(info.mt)) {
				if ("0".equals(info.msg)) {
					CTripLocalRecord ctripRecord = ConfigAdo
							.getCTripRecord(getApplicationContext());
					ctripRecord.group_data = null;
					ConfigAdo.saveCTripRecord(getApplicationContext(),
							ctripRecord.toString());
					initTwoExtend(this);
					// Both checks always run, so the group route's removal of a motorcade overlay
					// happens even when the own route reports a change.
					if(mSelfRoute.isStatusShouldRefresh() | mMotorcadeRoute.isStatusShouldRefresh()){
						reDrawDataOnMap();
					}
				} else {
					showMsgErr(info);
				}

			}
			// For these types the group route is drawn again from its stored line, or planned anew
			// when it has no overlay and the record still has a group.
			if("6001".equals(info.mt)||"60021".equals(info.mt)||"60031".equals(info.mt)||"6004".equals(info.mt)){	
				mMotorcadeRoute.reAddToMap(false);
			}
		}
		if (reply instanceof BaseMsgInfo) {
			BaseMsgInfo info = (BaseMsgInfo) reply;
			if ("6006".equals(info.mt)) {
				if ("0".equals(info.msg)) {

					// Saving "{}" as the record wipes the stored trip, so the next screen starts
					// from line creation.
					ConfigAdo.saveCTripRecord(getApplicationContext(), "{}");
					showToast(R.string.ctrip_exitctrip_success);
					redirectActivity(CTripCreateLineActivity.class);
					finish();
				} else {
					showInfoPrompt(info.msg_err);
				}
			}
		}

	}

	/**
	 * A new Bundle carrying isNotSwipeBack is passed to BaseActivity instead of
	 * savedInstanceState. After the views are bound and wired, a GET_RS_DATA location fix is
	 * requested, the trip info is fetched, and the application starts posting trip data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotSwipeBack", false);
		super.onCreate(bundle);
		setContentView(R.layout.ctrip_index);

		initActivityTwoExtend(R.string.ctrip_title, this);

		initViews();
		setupViews();

		// onBDLocationSuccess plans the own route and skips the zoom only when a Boolean follows
		// the request code in objs. Requests without that extra value, such as LOC_ME, go to the
		// branch that centers and zooms.
		mBDLocationUtil.reqeusetLocation(GET_RS_DATA, true);
		AsynApplication.TaskManager.getInstance().addTask(
				new CTripIndexTask(ACTION_HTTP_GETCTRIPINFO,
						getIdentification(), null));
		AsynApplication app = (AsynApplication) getApplication();
		app.start2Post4CTrip();

	}

	@Override
	public void initViews() {
		// Registering lets task results reach refreshUI. onDestroy unregisters.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mLocMe = (Button) find(R.id.locme);
		mZoomView = (MapZoomView) find(R.id.mapZoomView1);
		mRecommendMotorcade = (ZXHButton) find(R.id.ctrip_recommend_motorcade);
		mRecommendCarFriend = (ZXHButton) find(R.id.ctrip_recommend_carfriend);
		mExitCTrip = (ZXHButton) find(R.id.ctrip_exitctrip);
		mSearchLayout = (View) find(R.id.ctrip_searchlayout);

		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(),
				this);
		mGeoCoder = GeoCoder.newInstance();
		mRouteSearch = RoutePlanSearch.newInstance();
		// Supplies ctrip_id to the recommend buttons. It is replaced in initExtendMore and after
		// auto-grouping.
		mCTripLocalRecord = ConfigAdo.getCTripRecord(getApplicationContext());
		mRoadStateAdo = new RoadStateAdo(this);
		mSelfRoute = new MyRouteLine();
		mMotorcadeRoute = new MyRouteLine();
		// Builds route overlays on this map. Type 1 is used for the own route and type 2 for the
		// group route.
		mOverlayFactory = ZDrivingRouteOverlayFactory.newInstance(mBaiduMap);
		mCTripAdo = new CTripAdo(this);
		mMapDataBean = new MapDataBean();
	}

	@Override
	public void setupViews() {
		// Both counts show 0 until the recommend-count task or the list screens return real
		// numbers.
		mRecommendCarFriend.getContent().setText(
				getString(R.string.ctrip_text_recommend_carfriend, 0));
		mRecommendMotorcade.getContent().setText(
				getString(R.string.ctrip_text_recommend_motorcade, 0));
		mSearchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putString("hint1", getString(R.string.ctrip_search));
				data.putString("title", getString(R.string.roadstate_pickloc));
				data.putBoolean("nomap", true);
				data.putSerializable("mode", MapMode.SELECT_ONELOCATION);
				// 13 equals ACTION_SELECTPOSITION, so the picked place comes back in
				// onActivityResult under "mudidi".
				redirectActivityForResult(RoadStateAddFollowActivity.class,
						data, 13);
			}
		});
		mRecommendMotorcade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putString("title",
						getString(R.string.ctrip_recommend_motorcade));
				// which is 1 for motorcades and 2 for car friends. The list screen returns its
				// count under "count", and onActivityResult shows that count.
				data.putInt("which", 1);
				data.putInt("ctripid", mCTripLocalRecord.ctrip_id);
				redirectActivityForResult(CTripRecommendListActivity.class,
						data, ACTION_INTO_RECOMMEND_MOTORCADE);
			}
		});
		mRecommendCarFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putString("title",
						getString(R.string.ctrip_recommend_carfriend));
				data.putInt("which", 2);
				data.putInt("ctripid", mCTripLocalRecord.ctrip_id);
				redirectActivityForResult(CTripRecommendListActivity.class,
						data, ACTION_INTO_RECOMMEND_CARFRIEND);
			}
		});
		// mAutoGroup is assigned only in initExtendMore, so initExtendMore has to run before
		// setupViews reaches this line.
		mAutoGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AsynApplication.TaskManager.getInstance().addTask(
						new CTripIndexTask(ACTION_HTTP_AUTOGROUP,
								getIdentification(), null));
			}
		});
		mExitCTrip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming calls finishCTrip and shows the progress dialog, which stays up until
				// the next reply or task result hides it.
				showRemindDialog(R.string.remind, R.string.ctrip_exitctrip_remind,
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCTripAdo.finishCTrip();
						showProgressDialog();
					}
				}, null);
			}
		});
		// The built-in zoom controls are hidden and MapZoomView drives zoom instead.
		// refreshScaleAndZoomControl keeps its buttons in step with the map.
		mapView.showZoomControls(false);
		mapView.removeViewAt(1);
		mZoomView.setMapView(mapView);

		mLocMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBDLocationUtil.reqeusetLocation(LOC_ME);

			}
		});
		// Only markers that carry extra info, which fillDataOnMap attaches, open an info window.
		// Returning false for other markers leaves the click to the map.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				boolean result = false;
				Bundle data = marker.getExtraInfo();

				if (data != null) {
					markerClick(data, marker);
					result = true;
				}

				return result;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes any open info window.
				mBaiduMap.hideInfoWindow();

			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				refreshScaleAndZoomControl();
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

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
		mBDLocationUtil.setOnLoactionListener(this);
		mGeoCoder.setOnGetGeoCodeResultListener(new MyGeoListener());
		mRouteSearch.setOnGetRoutePlanResultListener(routePlaneListener);
	}

	private void checkUnread() {
		DBUnreadMsg db = new DBUnreadMsg(this);
		// Without a group the count is 0 and the badge is hidden. Counts above 99 are capped, so
		// 150 unread shows 99.
		int count = mCTripLocalRecord.group_data == null ? 0 : db.getGroupUnread(mCTripLocalRecord.group_data.group_id,
				42);
		View view = (View) find(R.id.head_more_two);
		if (count > 0) {
			count = count > 99 ? 99 : count;
			makeUnRead(view, count);
		} else {
			disUnRead(view);
		}
	}

	/**
	 * All route searches share this listener, and only driving results are used.
	 */
	OnGetRoutePlanResultListener routePlaneListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// Failed searches return without touching isMotorcadeLine, so the next result is read
			// as the same kind of route.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			else if (result.getRouteLines().size() <= 0) {
				showInfoPrompt("路线规划失败");
			} else {

				DrivingRouteLine line = result.getRouteLines().get(0);
				ZBaseDrivingRouteOverlay overlay = null;
				// First result of a pair, which is the own route. Planning the group route from
				// here keeps the requests in the order the flag expects.
				if(!isMotorcadeLine){
					isMotorcadeLine = true;
					overlay = mOverlayFactory.getRouteOverlay(1, mCTripLocalRecord.group_data);
					System.out.println("driving route callback");
					if(mCTripLocalRecord.group_data != null && mCTripLocalRecord.group_data.group_id > 0){
						start2PlanDrivingLine(mCTripLocalRecord.group_data.start_lat,mCTripLocalRecord.group_data.start_lng,
								mCTripLocalRecord.group_data.dest_lat,mCTripLocalRecord.group_data.dest_lng);
					}
					mSelfRoute.overlay = overlay;
					mSelfRoute.line = line;
				}else{
					isMotorcadeLine = false;
					overlay = mOverlayFactory.getRouteOverlay(2, mCTripLocalRecord.group_data);
					mMotorcadeRoute.overlay = overlay;
					mMotorcadeRoute.line = line;
				}

				// Each result is drawn and the camera fits its span, so when both routes are
				// planned the group route, arriving last, is the one framed.
				overlay.setData(line);
				overlay.addToMap();
				overlay.zoomToSpan();

			}
		}
	};

	/**
	 * Plans a driving route with the distance-first policy. The result arrives asynchronously in
	 * routePlaneListener.
	 */
	private void start2PlanDrivingLine(double slat,double slng,double elat,double elng) {
		LatLng start = new LatLng(slat, slng);
		LatLng end = new LatLng(elat, elng);
		PlanNode stNode = PlanNode.withLocation(start);
		PlanNode enNode = PlanNode.withLocation(end);
		mRouteSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
				.to(enNode)
				.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picked-position branch loads data. The recommend branches update their button
		// counts, a new group rebuilds the header, and returning from chat clears the badge
		// whatever the result code.
		if (resultCode == RESULT_OK && requestCode == ACTION_SELECTPOSITION) {
			showProgressDialog();
			LocateBaseInfo locate = (LocateBaseInfo) data.getExtras()
					.getSerializable("mudidi");
			mGetPositionLocate = locate;
			isGetPosition = true;
			getMapData(locate);

		} else if (resultCode == RESULT_OK
				&& requestCode == ACTION_INTO_RECOMMEND_MOTORCADE) {
			int count = data.getExtras().getInt("count");
			mRecommendMotorcade.getContent().setText(
					getString(R.string.ctrip_text_recommend_motorcade, count));
		} else if (resultCode == RESULT_OK
				&& requestCode == ACTION_INTO_RECOMMEND_CARFRIEND) {
			int count = data.getExtras().getInt("count");
			mRecommendCarFriend.getContent().setText(
					getString(R.string.ctrip_text_recommend_carfriend, count));
		} else if (resultCode == RESULT_OK
				&& requestCode == ACTION_CREATEGROUP) {
			initTwoExtend(this);
		} else if (requestCode == ACTION_CTRIPCHAT) {
			View view = (View) find(R.id.head_more_two);
			disUnRead(view);
		}
	}

	/**
	 * Adds a plain marker with no extra info, so clicking it opens nothing.
	 */
	private void addMarker2Map(LatLng target, BitmapDescriptor bitmap) {

		// 构建Marker图标
		OverlayOptions option = new MarkerOptions().position(target).icon(
				bitmap);
		mBaiduMap.addOverlay(option);

	}

	/**
	 * Info windows are placed where the item is drawn: road reports at lat/lng, and recommended
	 * motorcades and car friends at cur_lat/cur_lng, the same points fillDataOnMap uses for their
	 * markers.
	 */
	private void markerClick(Bundle data, Marker marker) {
		if (data.containsKey("info")) {

			MapCoordInfo locate = (MapCoordInfo) data.getSerializable("info");
			LatLng ll = null;
			View view = null;
			if (locate instanceof RoadStateDetails) {
				RoadStateDetails rs = (RoadStateDetails) data
						.getSerializable("info");
				view = createRoadStateInfoWindow(rs);
				ll = new LatLng(rs.lat, rs.lng);
			} else if (locate instanceof CTripRecommendBaseBean) {
				CTripRecommendBaseBean cf = (CTripRecommendBaseBean) data
						.getSerializable("info");
				view = createMotorcadeInfoWindow(cf);
				ll = new LatLng(cf.cur_lat, cf.cur_lng);
			}
			// 提供一个下移偏移量
			int y = -1 * getResourceDimen(R.dimen.c72px);
			InfoWindow iw = new InfoWindow(view, ll, y);
			mBaiduMap.showInfoWindow(iw);
			MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(m);
		}

	}

	/**
	 * Builds the info window for a recommendation. Car friends show their picture and nickname,
	 * and motorcades show an avatar chosen by group_img from CheZhuQunIndexActivity.avatars.
	 * Tapping any part of the window opens the user or group details.
	 */
	private View createMotorcadeInfoWindow(final CTripRecommendBaseBean m) {
		View view = LayoutInflater.from(this).inflate(R.layout.ctrip_map_info,
				null);
		ImageView head = (ImageView) view.findViewById(R.id.head);
		TextView loc = (TextView) view.findViewById(R.id.location);
		TextView title = (TextView) view.findViewById(R.id.title);
		if (m instanceof CTripRecommendCarFriendBean) {
			CTripRecommendCarFriendBean cf = (CTripRecommendCarFriendBean) m;
			setImage(head, cf.user_pic, BitmapCreator.newInstance(this));
			title.setText(cf.nick_name);
		} else if (m instanceof CTripRecommendMotorcadeBean) {
			CTripRecommendMotorcadeBean motorcade = (CTripRecommendMotorcadeBean) m;
			head.setImageResource(CheZhuQunIndexActivity.avatars[motorcade.group_img]);
			title.setText(motorcade.group_name);
		}
		loc.setText(m.dest_loc);
		View.OnClickListener gotoGroupDetails = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				if (m instanceof CTripRecommendCarFriendBean) {
					CTripRecommendCarFriendBean cf = (CTripRecommendCarFriendBean) m;
					data.putInt("ctrip_id", cf.ctrip_id);
					data.putInt("user_id", cf.user_id);
					data.putString("user_name", cf.nick_name);
					redirectActivity(UserDetailsActivity.class, data);
				} else if (m instanceof CTripRecommendMotorcadeBean) {
					CTripRecommendMotorcadeBean motorcade = (CTripRecommendMotorcadeBean) m;
					data.putInt("group_id", motorcade.group_id);
					data.putString("group_name", motorcade.group_name);
					redirectActivity(CTripGroupInfoActivity.class,
							data);
				}
			}
		};

		head.setOnClickListener(gotoGroupDetails);
		loc.setOnClickListener(gotoGroupDetails);
		title.setOnClickListener(gotoGroupDetails);
		view.setOnClickListener(gotoGroupDetails);
		return view;
	}

	/**
	 * Road report window. The picture and name open the reporter's details, the title opens the
	 * report details, and the content text is wrapped by cutTextShowInMap.
	 */
	private View createRoadStateInfoWindow(final RoadStateDetails rs) {
		View view = LayoutInflater.from(this).inflate(R.layout.rs_map_info,
				null);
		ImageView head = (ImageView) view.findViewById(R.id.head);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView juli = (TextView) view.findViewById(R.id.juli);
		TextView title = (TextView) view.findViewById(R.id.title);
		AutoLayout autoLayout = (AutoLayout) view.findViewById(R.id.pics);

		View.OnClickListener gotoUserDetails = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				gotoUserDetails(data, rs.userinfo.user_id, rs.userinfo.nick_name);
			}
		};
		
		View.OnClickListener gotoRSDetails = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putInt("reportid", rs.reportid);
				data.putSerializable("info", rs);
				redirectActivity(RoadStateDetailsActivity.class,data);
			}
		};

		setImage(head, rs.userinfo.user_pic, BitmapCreator.newInstance(this));
		name.setText(rs.userinfo.nick_name);
		time.setText(rs.tm);
		juli.setText(rs.juli);
		// Appending "" turns a null content into the text "null" instead of passing null.
		title.setText(cutTextShowInMap(rs.content + ""));
		fillVoiceAndPic(rs, autoLayout);	
		
		head.setOnClickListener(gotoUserDetails);
		name.setOnClickListener(gotoUserDetails);
		title.setOnClickListener(gotoRSDetails);
		return view;
	}

	/**
	 * Inserts a line break each time the running width from CutText.stringLength reaches 35, then
	 * keeps the remainder. With steps of 1, breaks follow the 35th, 70th and later characters. A
	 * step from 34 to 36 also breaks, because 36 % 35 is 1, and carries 1 into the next line. Null
	 * or empty text gives "".
	 */
	private String cutTextShowInMap(String text) {
		String s =  "";
		if(TextUtils.isEmpty(text)){
			return s;
		}
		int cutLength = 35;
		int cutCount = 0;
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < text.length(); i++){
			String temp = text.substring(i,i+1);
			sb.append(temp);
			cutCount +=CutText.stringLength(temp);
			if(cutCount%cutLength == 0 || cutCount%cutLength == 1){
				if(cutCount >= cutLength){
					cutCount-=cutLength;
					sb.append("\n");	
					System.out.println(i);		
				}		
			}

		}
		s = sb.toString();
		return s;
	}

	/**
	 * Makes two passes over the same files. The first collects large image URLs (size argument 1)
	 * for the gallery, and the second adds thumbnails (argument 0). Both passes pick only "image"
	 * entries in the same order, so thumbnail tag i matches gallery position i. The picture area
	 * becomes visible only when an image exists.
	 */
	private void fillVoiceAndPic(RoadStateDetails json,
			AutoLayout fillView) {
		if ((json.file_ld != null) && (json.file_ld.size() > 0)) {
			List<String> picList = new ArrayList<String>();
			for (int i = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if ("image".equals(rsf.file_type)) {
					String imageUrl = ImgAdo.getRoadStateFile(this,
							rsf.fileurl, 1);
					picList.add(imageUrl);
				}
			}
			int imageIndex = 0;

			PictureModal modal = new PictureModal(getInitTitle(), picList);
			ImageClick onPicListener = new ImageClick(modal);

			for (int i = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if (!"amr".equals(rsf.file_type) && "image".equals(rsf.file_type)) {
					fillView.setVisibility(View.VISIBLE);
					String imageUrl = ImgAdo.getRoadStateFile(this,
							rsf.fileurl, 0);
					View view = makeImageView(imageUrl);
					view.setOnClickListener(onPicListener);
					fillView.addView(view);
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
	 * Rebuilds the header's second button from the stored record on every call. With a group id
	 * above zero it opens the group chat and hides auto-group; otherwise it opens group creation
	 * and shows auto-group.
	 */
	@Override
	public void initExtendMore(View oneMoreLayout, TextView oneMoreExtend,
			View twoMoreLayout, TextView twoMoreExtend) {
		oneMoreExtend.setBackgroundResource(R.drawable.icon_write);
		oneMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redirectActivity(LandSend.class);
			}
		});

		mCTripLocalRecord = ConfigAdo.getCTripRecord(getApplicationContext());

		// Found on the first call and reused afterwards.
		if (mAutoGroup == null) {
			mAutoGroup = (ZXHButton) find(R.id.ctrip_autogroup);
		}
		if (mCTripLocalRecord.group_data != null && mCTripLocalRecord.group_data.group_id > 0) {
			mAutoGroup.setVisibility(View.INVISIBLE);
			twoMoreExtend.setBackgroundResource(R.drawable.ctrip_icon_chat);
			twoMoreLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle data = getExtrasNewData();
					data.putInt("group_id",
							mCTripLocalRecord.group_data.group_id);
					data.putString("group_name",
							mCTripLocalRecord.group_data.group_name);
					redirectActivityForResult((CTripChatActivity.class), data,
							ACTION_CTRIPCHAT);
				}
			});
		} else {
			mAutoGroup.setVisibility(View.VISIBLE);
			twoMoreExtend.setBackgroundResource(R.drawable.creatgroup);
			twoMoreLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),
							CTripCreateGroupActivity.class);
					redirectActivityForResult(i, ACTION_CREATEGROUP);
				}
			});
		}

	}

	/**
	 * Queues the load of road reports and nearby recommendations around locate. refreshUI then
	 * replaces mMapDataBean and redraws.
	 */
	public void getMapData(LocateBaseInfo locate) {
		AsynApplication.TaskManager.getInstance().addTask(
				new CTripIndexTask(GET_MAPDETAILSLIST, getIdentification(),
						locate));
	}

	/**
	 * zIndex counts down from the list size, so earlier items draw on top: for 3 items the values
	 * are 3, 2, 1. Road reports get an icon by type and ignore drawable. Any other item is treated
	 * as a recommendation and is skipped when both of its positions are 0,0.
	 */
	private void fillDataOnMap(List<? extends MapCoordInfo> list,int drawable) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				MapCoordInfo details = list.get(i);
				Bundle data = new Bundle();
				data.putSerializable("info", details);
				OverlayOptions oopts = null;
				if (details instanceof RoadStateDetails) {
					RoadStateDetails info = (RoadStateDetails) details;
					oopts = createSogMarker(details.lat, details.lng, data,
							(list.size() - i),getTypeDrawable(info.type));
				}else{
					CTripRecommendBaseBean recommendBaseBean = (CTripRecommendBaseBean) details;
					if((recommendBaseBean.lat == 0.0 && recommendBaseBean.lng == 0.0) &&
							(recommendBaseBean.cur_lat == 0.0 && recommendBaseBean.cur_lng == 0.0)) continue;
					oopts = createSogMarker(recommendBaseBean.cur_lat, recommendBaseBean.cur_lng, data,
					(list.size() - i),drawable);
				}
				if (mBaiduMap != null && oopts != null) {
					mBaiduMap.addOverlay(oopts);
				}
			}
		}
	}

	/**
	 * Types 1 to 4 each have their own icon. Any other type falls back to the type 1 help icon.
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
	 * The bundle is stored as extra info so that markerClick can recover the item.
	 */
	private OverlayOptions createSogMarker(double lat, double lng, Bundle data,
			int zindex,int drawabe) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(drawabe);
		LatLng ll = new LatLng(lat, lng);
		OverlayOptions oopts = new MarkerOptions().position(ll).icon(bitmap)
				.title("a").extraInfo(data).zIndex(zindex);
		return oopts;
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		if ((objs != null) && (objs.size() > 0)) {
			int requestCode = (Integer) objs.get(0);
			if(requestCode == LOC_ME || requestCode == GET_RS_DATA){
				if(objs.size() > 1 && (objs.get(1) instanceof Boolean)){
					// The own route runs between the record's stored start and end, not from the
					// current fix. No zoom happens here, because zoomToSpan in routePlaneListener
					// frames the route.
					anim2Position(mBaiduMap, locate.lat, locate.lng, true,false);
					start2PlanDrivingLine(mCTripLocalRecord.self_start_loc.lat, mCTripLocalRecord.self_start_loc.lng,
							mCTripLocalRecord.self_end_loc.lat,mCTripLocalRecord.self_end_loc.lng);
				} else {
					// For LOC_ME, for example, the map centers on the fix at zoom 17.
					anim2Position(mBaiduMap, locate.lat, locate.lng, true,true);
				}
			}
			if ((requestCode == GET_RS_DATA) ){
				getMapData(locate);
			
			}
			AsynApplication.TaskManager.getInstance().addTask(
					new CTripIndexTask(ACTION_HTTP_POSTPOSITION,
							getIdentification(), locate));
			
		} else {
			ZXHLog.d("888", "no requestCode ");
		}
	}

	/**
	 * isUpdateLocation shows the fix as the my-location dot with the map_selfposition icon.
	 * isZoom2Loc also centers on it at zoom 17.
	 */
	private void anim2Position(BaiduMap baiduMap, double lat, double lng,
			boolean isUpdateLocation, boolean isZoom2Loc) {
		LatLng ll = new LatLng(lat, lng);
		if (isUpdateLocation) {
			MyLocationData mLoc = new MyLocationData.Builder().direction(100)
					.accuracy(50).latitude(lat).longitude(lng).build();
			baiduMap.setMyLocationData(mLoc);
			baiduMap.setMyLocationEnabled(true);
			// 设置自定义的定位图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.map_selfposition);
			MyLocationConfiguration config = new MyLocationConfiguration(
					com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL,
					true, bitmap);
			baiduMap.setMyLocationConfigeration(config);
		}

		if (isZoom2Loc) {
			MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(ll,
					17.0F);
			baiduMap.animateMapStatus(mapStatus);
		}
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
	}

	private void refreshScaleAndZoomControl() {
		// Zoom is a float, so rounding turns 16.6 into 17 for the buttons.
		mZoomView.refreshZoomButtonStatus(Math.round(mBaiduMap.getMapStatus().zoom));
	}

	/**
	 * Handles CTripIndexTask results by id. A null result only shows the no-data prompt, and that
	 * includes position posts.
	 */
	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getString(R.string.nodata));
			return;
		} else if (id == GET_MAPDETAILSLIST) {
			mMapDataBean = (MapDataBean) params;
			// reDrawDataOnMap clears the map again. The picked-place marker is added after that
			// redraw, so it stays until the next clear.
			mBaiduMap.clear();
			reDrawDataOnMap();
			if (isGetPosition) {
					isGetPosition = false;
					LatLng ll = new LatLng(mGetPositionLocate.lat,
							mGetPositionLocate.lng);
					MapStatusUpdate mapStatus = MapStatusUpdateFactory
							.newLatLngZoom(ll, 15);
					mBaiduMap.animateMapStatus(mapStatus);
					addMarker2Map(ll, BitmapDescriptorFactory
							.fromResource(R.drawable.zd));
			}
		} else if (id == ACTION_HTTP_AUTOGROUP) {

			CTripGroupJson json = (CTripGroupJson) params;
			// On success the group goes into the stored record, the header switches to chat, and
			// the chat opens at once.
			if (json.code == 0) {
				mCTripLocalRecord = ConfigAdo.getCTripRecord(this);
				mCTripLocalRecord.group_data = json.data;
				ConfigAdo.saveCTripRecord(this, mCTripLocalRecord.toString());

				initTwoExtend(this);
				Bundle data = getExtrasNewData();
				data.putInt("group_id", json.data.group_id);
				data.putString("group_name", json.data.group_name);
				redirectActivity((CTripChatActivity.class), data);

			} else {
				showInfoPrompt(R.string.ctrip_autojoinmotorcade_faild);
			}

		} else if (id == ACTION_HTTP_GETRECOMMENDCOUNT) {
			CTripRecommendCountJson json = (CTripRecommendCountJson) params;
			if (json.code == 0) {
				mRecommendMotorcade.getContent().setText(
						getString(R.string.ctrip_text_recommend_motorcade,
								json.data.group_num));
				mRecommendCarFriend.getContent().setText(
						getString(R.string.ctrip_text_recommend_carfriend,
								json.data.member_num));
			}

		}else if (id == ACTION_HTTP_GETCTRIPINFO) {
			CTripLineJson json = (CTripLineJson) params;
			// Success updates the stored trip through CTripInfoUpdateTask. Any other code closes
			// this screen.
			if (json.code == 0) {
				CTripInfoUpdateTask.updateCTripInfo(json, getApplicationContext());
			}else{
				finish();
			}
		}
	}

	/**
	 * A clear removes routes and markers alike, so both routes are re-added without zooming and
	 * the markers are rebuilt from mMapDataBean. Markers are drawn only when road-state data was
	 * loaded.
	 */
	private void reDrawDataOnMap() {
		mBaiduMap.clear();
		mSelfRoute.reAddToMap(false);
		mMotorcadeRoute.reAddToMap(false);
		if(mMapDataBean != null && mMapDataBean.roadStateJson != null){
			fillDataOnMap(
					mMapDataBean.roadStateJson.report_ld, 0);
			fillDataOnMap(mMapDataBean.motorcadeJson.data,
					R.drawable.ctrip_marker_motrocade);
			fillDataOnMap(mMapDataBean.carFriendJson.data,
					R.drawable.ctrip_marker_motrocade);
		}
	}

	/**
	 * Pairs a planned route line with its overlay so the route can be drawn again after map
	 * clears.
	 */
	class MyRouteLine{
		public DrivingRouteLine line;
		public ZBaseDrivingRouteOverlay overlay;
		public void reAddToMap(boolean isZoomToMap){
			// With an overlay the stored line is redrawn. Without one, the group route object
			// plans the group route again when a group exists, and it is drawn later in
			// routePlaneListener.
			if(overlay != null){
				overlay.setData(line);
				overlay.addToMap();
				if (isZoomToMap) {
					overlay.zoomToSpan();
				}
			}else if (this == mMotorcadeRoute) {
				if (mCTripLocalRecord.group_data != null && mCTripLocalRecord.group_data.group_id > 0) {
					start2PlanDrivingLine(
							mCTripLocalRecord.group_data.start_lat,
							mCTripLocalRecord.group_data.start_lng,
							mCTripLocalRecord.group_data.dest_lat,
							mCTripLocalRecord.group_data.dest_lng);
				}
			}
		}
		/**
		 * Lets the overlay recolor for the current group and report whether a redraw is needed. A
		 * group-route overlay is removed and forgotten once the record has no group, so reAddToMap
		 * then plans nothing for it.
		 */
		public boolean isStatusShouldRefresh(){
			boolean refresh = false;
			if(overlay!=null){
				refresh = overlay.setColorAndIsShouldRefresh(mCTripLocalRecord.group_data);
				if ((mCTripLocalRecord.group_data == null || mCTripLocalRecord.group_data.group_id <= 0)&& overlay instanceof ZDrivingRouteOverlayMotorcade
					) {
					overlay.removeFromMap();
					overlay = null;
					line = null;

				}
			}
			return refresh;
		}
	}

	/**
	 * Each task shows the progress dialog when it is created, and refreshUI or onReplyReceived
	 * hides it. mLocate is null for tasks that need no position, and doTask returns null for ids
	 * it does not handle.
	 */
	class CTripIndexTask extends ITask {

		private LocateBaseInfo mLocate;

		public CTripIndexTask(int id, String identification, LocateBaseInfo locate) {
			super(id, identification);
			mLocate = locate;
			showProgressDialog();
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GET_MAPDETAILSLIST) {
				// Results are written into a new bean, which is returned and stored as
				// mMapDataBean in refreshUI. reDrawDataOnMap reads that stored bean.
				MapDataBean bean = new MapDataBean();
				bean.roadStateJson = mRoadStateAdo
						.getRoadStateMapDetailsList(0, mLocate.province,
								mLocate.city, mLocate.lat, mLocate.lng);
				bean.motorcadeJson = mCTripAdo
						.getRecommendMotorcadeMap(mLocate.lat, mLocate.lng,
								MAPDATA_PAGESIZE, 1);
				bean.carFriendJson = mCTripAdo
						.getRecommendCarFriendMap(mLocate.lat, mLocate.lng,
								MAPDATA_PAGESIZE, 1);
				obj = bean;
			} else if (mId == ACTION_HTTP_AUTOGROUP) {
				obj = mCTripAdo.ctripAutoJoinMotorcade();
			} else if (mId == ACTION_HTTP_POSTPOSITION) {
				obj = mCTripAdo.ctripPostNewestPosition(mLocate.lat,
						mLocate.lng);
			} else if (mId == ACTION_HTTP_GETCTRIPINFO) {
				obj = mCTripAdo.getCTripLine();
			} else if (mId == ACTION_HTTP_GETRECOMMENDCOUNT) {
				obj = mCTripAdo.getCTripRecommendCount();
			}
			return obj;
		}

	}

	/**
	 * Holds the three results of one map load so refreshUI can swap them in together.
	 */
	class MapDataBean implements Serializable {
		private static final long serialVersionUID = 1L;

		public RoadStateDetailsJson roadStateJson;
		public CTripRecommendMotorcadeJson motorcadeJson;
		public CTripRecommendCarFriendJson carFriendJson;
	}

	/**
	 * Opens the gallery at the tapped thumbnail. The tag set in fillVoiceAndPic gives the
	 * position, and 0 is used if the tag is missing.
	 */
	class ImageClick implements View.OnClickListener {
		private PictureModal modal;

		private ImageClick(PictureModal modal) {
			this.modal = modal;
		}

		@Override
		public void onClick(View v) {
			int index = 0;
			if (v.getTag() instanceof Integer) {
				index = (Integer) v.getTag();
			}

			modal.setiPosition(index);
			Bundle data = getExtrasNewData();
			data.putSerializable("galleryList", modal);
			redirectActivity(PictureViewActivity.class, data);
		}
	}
	
	/**
	 * Turns a geocode result into a reverse geocode request at that location. The reverse result's
	 * address parts are joined with spaces and printed.
	 */
	class MyGeoListener implements OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			} else {
				mGeoCoder
						.reverseGeoCode(new ReverseGeoCodeOption()
								.location(new LatLng(result.getLocation().latitude,
										result.getLocation().longitude)));
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				ReverseGeoCodeResult.AddressComponent ac = result.getAddressDetail();
				String address = String
						.format("%s %s %s %s %s", ac.province, ac.city,
								ac.district, ac.street, ac.streetNumber);
				System.out.println(address);
			}
		}

	}


	/**
	 * Identifies this controller on every task it queues.
	 */
	@Override
	public String getIdentification() {
		return this.getLocalClassName();
	}

	/**
	 * Resuming rebuilds the header, lets both routes recolor for the current group and redraws if
	 * either needs it, then refreshes the recommendation counts and the unread badge. With ||, the
	 * own route is checked only when the group route reports no change.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mBDLocationUtil.onResume(this);
		mapView.onResume();
		initTwoExtend(this);
		if (mMotorcadeRoute.isStatusShouldRefresh() || mSelfRoute.isStatusShouldRefresh()) {
			reDrawDataOnMap();
		}
		AsynApplication.TaskManager.getInstance().addTask(
				new CTripIndexTask(ACTION_HTTP_GETRECOMMENDCOUNT,
						getIdentification(), null));
		checkUnread();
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
	 * Releases the map, location, search and overlay resources, and unregisters this controller
	 * from TaskManager.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		mBDLocationUtil.onDestroy();
		mGeoCoder.destroy();
		mRouteSearch.destroy();
		mOverlayFactory.destroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
}
