/*
 * Shows a group driving trip on a Baidu map and keeps it in step with the group's data. On start
 * it either takes the group bean passed in the extras or fetches group details through an async
 * task, saves them locally, then plans a driving route from the user's own start point to their
 * end point and draws the first route returned. Location fixes recentre the map and, once group
 * info exists, start a fetch whose member list is placed as markers after a delay. Tapping a
 * marker opens an info window linking to user or report screens, and a header button opens group
 * chat with an unread badge. Async task results come back through refreshUI and server replies
 * through onReplyReceived.
 */
package com.selritra.soj.activites.bannitongxing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selritra.common.Constant;
import com.selritra.common.ado.CTripAdo;
import com.selritra.common.ado.ImgAdo;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.ctrip.CTripGroupBean;
import com.selritra.common.bean.ctrip.CTripGroupJson;
import com.selritra.common.bean.ctrip.CTripGroupMemberBean;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateDetailsJson;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.common.db.DBUnread;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.activites.roadstate.RoadStateAddFollowActivity;
import com.selritra.soj.activites.roadstate.RoadStateDetailsActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.baidu.overlay.ZBaseDrivingRouteOverlay;
import com.selritra.soj.baidu.overlay.ZDrivingRouteOverlayFactory;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the header's two-button extension host, as the location callback target and as the UI
 * controller that receives results of the CTripIndexTask jobs it queues.
 */
public class CTripIndexActivity extends BaseActivity implements BaseHead.TwoExtend, BDLocationUtil.OnLoactionListener,IUIController {
	/**
	 * Request code passed to the location helper when the user taps locate-me; it comes back as
	 * the first element of the callback's object list.
	 */
	public final static int LOC_ME = 1;
	private BaiduMap mBaiduMap;
	private GeoCoder mGeoCoder;
	private MapView mapView;

	/**
	 * Request code for picking a place on the search screen; onActivityResult matches it.
	 */
	public final static int ACTION_SELECTPOSITION = 13;

	private View mSearchLayout;

	private Button mLocMe;
	private MapZoomView mZoomView;

	private BDLocationUtil mBDLocationUtil;
	private RoadStateAdo mRoadStateAdo;
	private CTripAdo mCTripAdo;
	public static final int ACTION_CTRIPCHAT = 3034;// 车队聊天
	public final static int ACTION_HTTP_GETCTRIPINFO = 3035;

	private CTripGroupBean info2;
	private CTripLocalRecord mCTripLocalRecord;

	private List<CTripGroupMemberBean> mGroupMember;
	private boolean isPlanDrivingLine;
	private RoutePlanSearch mRouteSearch;
	/**
	 * Holds the last drawn route and its overlay so reAddToMap can put it back on the map.
	 */
	private MyRouteLine mMotorcadeRoute;
	private DBUnread mDBUnread;
	private String mIdentity;
	/**
	 * Request code for the automatic location request made in setupViews; a fix with this code is
	 * what triggers the map data fetch.
	 */
	public final static int GET_RS_DATA = 12;
	/**
	 * Task id for loading group member data for the map; refreshUI and doTask branch on it.
	 */
	public final static int GET_MAPDETAILSLIST = 5;
	private final int MAPDATA_PAGESIZE = 15;

	private ZDrivingRouteOverlayFactory mOverlayFactory;
	private TextView head_extend_two;

	/**
	 * Handles pushed server replies: a chat message refreshes the unread badge, and a reply of the
	 * checked type with msg "0" clears the stored trip record, notifies listeners through the
	 * END_CTRIP_GROUP broadcast and leaves for the create screen.
	 */
	@Override
	public void onReplyReceived(Serializable reply) {
		hideProgressDialog();
		if (reply == null)
			showInfoPrompt(R.string.nodata);
		else {
			if (reply instanceof ChatMsgInfo) {// 刷新未读消息
				checkUnread();
			}
			if (reply instanceof BaseMsgInfo) {
				BaseMsgInfo bmi = (BaseMsgInfo) reply;
				if ("6006".equals(bmi.mt)) {// 车队解散
					if ("0".equals(bmi.msg)) {
						// Resetting the stored record to an empty JSON object means later reads
						// find no group.
						ConfigAdo.saveCTripRecord(getApplicationContext(), "{}");
						showToast(R.string.ctrip_exitctrip_success);
						redirectActivity(CTripCreateLineActivity.class);
						sendBroadcast(new Intent("END_CTRIP_GROUP"));
						finish();
					} else {
						showInfoPrompt(bmi.msg_err);
					}
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved state is not passed on; the base class gets a fresh bundle that only carries
		// isNotSwipeBack set to false.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotSwipeBack", false);
		super.onCreate(bundle);
		setContentView(R.layout.ctrip_index);
		initActivityTwoExtend(R.string.ctrip_title, this);
		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(), this);
		mCTripAdo = new CTripAdo(this);
		mRoadStateAdo = new RoadStateAdo(this);
		showProgressDialog();
		initViews();
		setupViews();
		// Views must already be set up here, because the route result and location callbacks
		// started below draw on mBaiduMap.
		info2 = (CTripGroupBean) getExtrasNewData().getSerializable("groupInfoBean");
		if (info2 != null) {// 查看车队时带过来的参数
			// The passed bean is first written into the local record, and the route ends are then
			// read back from that record rather than from the bean.
			CTripInfoUpdateTask.updateCTripInfo2(info2, getApplicationContext());
			mCTripLocalRecord = ConfigAdo.getCTripRecord(getApplicationContext());
			start2PlanDrivingLine(mCTripLocalRecord.self_start_loc.lat, mCTripLocalRecord.self_start_loc.lng, mCTripLocalRecord.self_end_loc.lat, mCTripLocalRecord.self_end_loc.lng);
			// While this flag is true, only a locate-me fix recentres the map, so the drawn
			// route stays in view.
			isPlanDrivingLine = true;
		} else {// 没带参数
			isPlanDrivingLine = false;
			// Without a passed bean the group is fetched, and refreshUI plans the route once the
			// ACTION_HTTP_GETCTRIPINFO result arrives.
			AsynApplication.TaskManager.getInstance().addTask(new CTripIndexTask(ACTION_HTTP_GETCTRIPINFO, getIdentification(), null));
		}
	}

	/**
	 * The location helper and map view are resumed before the header is rebuilt and the unread
	 * badge rechecked.
	 */
	@Override
	public void onResume() {
		mBDLocationUtil.onResume(this);
		mapView.onResume();
		initTwoExtend(this);
		checkUnread();
		super.onResume();
	}

	@Override
	public void initViews() {
		// Registering here lets refreshUI receive task results; onDestroy unregisters.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		mLocMe = (Button) find(R.id.locme);
		mZoomView = (MapZoomView) find(R.id.mapZoomView1);
		mSearchLayout = (View) find(R.id.ctrip_searchlayout);
		mGeoCoder = GeoCoder.newInstance();
		mRouteSearch = RoutePlanSearch.newInstance();

		mMotorcadeRoute = new MyRouteLine();
		mOverlayFactory = ZDrivingRouteOverlayFactory.newInstance(mBaiduMap);
		mMapDataBean = new MapDataBean();
		// Member list from the launching extras; a cast of whatever was stored under "member",
		// which may be null.
		mGroupMember = (List<CTripGroupMemberBean>) getExtrasData().getSerializable("member");
		mIdentity = getLocalClassName() + System.currentTimeMillis();
		mDBUnread = new DBUnread(this);
	}

	/**
	 * Wires the search entry, zoom and locate-me controls, the map listeners and the geocode and
	 * route callbacks, then asks for a first location fix tagged GET_RS_DATA.
	 */
	@Override
	public void setupViews() {
		mSearchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putString("hint1", getString(R.string.ctrip_search));
				data.putString("title", getString(R.string.roadstate_pickloc));
				data.putBoolean("nomap", true);
				data.putSerializable("mode", MapMode.SELECT_ONELOCATION);
				// The chosen place comes back in onActivityResult under ACTION_SELECTPOSITION.
				redirectActivityForResult(RoadStateAddFollowActivity.class, data, ACTION_SELECTPOSITION);
			}
		});
		mapView.showZoomControls(false);
		mapView.removeViewAt(1);
		mZoomView.setMapView(mapView);
		mLocMe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBDLocationUtil.reqeusetLocation(LOC_ME);
			}
		});

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only markers carrying an extra-info bundle are handled here; returning false
				// leaves plain markers, such as the one from addMarker2Map, to the map's default
				// handling.
				boolean iShandle = false;
				final Bundle data = marker.getExtraInfo();
				if (data != null) {
					iShandle = true;
					markerClick(data, marker);
				}
				return iShandle;
			}

		});
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on empty map closes any open info window.
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});
		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				refreshScaleAndZoomControl();
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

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
		// This first request's result arrives in onBDLocationSuccess with GET_RS_DATA as its code.
		mBDLocationUtil.reqeusetLocation(GET_RS_DATA, true);
	}

	/**
	 * 检查未读消息数
	 */
	private void checkUnread() {
		// Any failure, for example no stored trip record yet or an unparseable message type, is
		// printed and the badge is left as it was.
		try {
			int mt = Integer.parseInt(Constant.ChatFlag.ReadFlag2Mt(42));
			// The unread count is looked up by the stored group id and the message type derived
			// from read flag 42.
			int count = mDBUnread.findByDataidMt(mCTripLocalRecord.group_data.group_id, mt).qty;
			View view = (View) find(R.id.head_more_two);
			if (count > 0) {
				makeUnRead(view, count);
			} else {
				disUnRead(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked place is only stored here; the map moves to it and marks it when the next
		// GET_MAPDETAILSLIST result reaches refreshUI, which also hides this progress dialog.
		if (resultCode == RESULT_OK && requestCode == ACTION_SELECTPOSITION) {// 地图定位返回
			showProgressDialog();
			LocateBaseInfo locate = (LocateBaseInfo) data.getExtras().getSerializable("mudidi");
			mGetPositionLocate = locate;
			isGetPosition = true;
		} else if (requestCode == ACTION_CTRIPCHAT) {// 车队聊天返回
			View view = (View) find(R.id.head_more_two);
			disUnRead(view);
		}
	}

	/**
	 * Place picked on the search screen, used once by refreshUI while isGetPosition is true.
	 */
	private LocateBaseInfo mGetPositionLocate;
	private boolean isGetPosition;

	/**
	 * Adds a marker with no extra info, so tapping it opens no info window.
	 */
	private void addMarker2Map(LatLng ll, BitmapDescriptor bitmap) {
		OverlayOptions oo = new MarkerOptions().position(ll).icon(bitmap);
		mBaiduMap.addOverlay(oo);
	}

	/**
	 * Builds the info window for a tapped marker from the "info" object stored in its bundle by
	 * fillDataOnMap; road reports use their lat/lng, members their current position.
	 */
	private void markerClick(Bundle data, Marker marker) {
		if (data.containsKey("info")) {
			View view = null;
			LatLng ll = null;
			MapCoordInfo coordInfo = (MapCoordInfo) data.getSerializable("info");
			if (coordInfo instanceof RoadStateDetails) {// 路况点
				RoadStateDetails rs = (RoadStateDetails) data.getSerializable("info");
				view = createRoadStateInfoWindow(rs);
				ll = new LatLng(rs.lat, rs.lng);
			} else if (coordInfo instanceof CTripGroupMemberBean) {// 车友点
				CTripGroupMemberBean member = (CTripGroupMemberBean) data.getSerializable("info");
				view = createMotorcadeInfoWindow(member);
				ll = new LatLng(member.cur_lat, member.cur_lng);
			}
			// The window is offset on the y axis by minus the c72px dimension so it is drawn away
			// from the marker icon.
			int infoWindowHeight = getResourceDimen(R.dimen.c72px);
			InfoWindow infoWindow = new InfoWindow(view, ll, infoWindowHeight * -1);
			mBaiduMap.showInfoWindow(infoWindow);
			// After showing the window, the map pans to the marker.
			MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(m);
		}
	}

	/**
	 * Inflates the member window; tapping the picture, name, destination or the window itself
	 * opens that user's details with their id and nickname.
	 */
	private View createMotorcadeInfoWindow(final CTripGroupMemberBean m) {
		View view = LayoutInflater.from(this).inflate(R.layout.ctrip_map_info, null);
		ImageView head = (ImageView) view.findViewById(R.id.head);
		TextView loc = (TextView) view.findViewById(R.id.location);
		TextView title = (TextView) view.findViewById(R.id.title);
		setImage(head, m.user_pic, BitmapCreator.newInstance(this));
		title.setText(m.nick_name);
		loc.setText(m.dest_desc);
		// One shared listener so every part of the window leads to the same user screen.
		OnClickListener gotoGroupDetails = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putInt("user_id", m.user_id);
				data.putString("user_name", m.nick_name);
				redirectActivity(UserDetailsActivity.class, data);
			}
		};
		head.setOnClickListener(gotoGroupDetails);
		loc.setOnClickListener(gotoGroupDetails);
		title.setOnClickListener(gotoGroupDetails);
		view.setOnClickListener(gotoGroupDetails);
		return view;
	}

	/**
	 * Inflates the road report window; the picture and name open the reporter's details, and the
	 * title opens the report itself, carrying its id and the whole object.
	 */
	private View createRoadStateInfoWindow(final RoadStateDetails rs) {
		View view = LayoutInflater.from(this).inflate(R.layout.rs_map_info, null);
		ImageView head = (ImageView) view.findViewById(R.id.head);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView juli = (TextView) view.findViewById(R.id.juli);
		TextView title = (TextView) view.findViewById(R.id.title);
		AutoLayout pics = (AutoLayout) view.findViewById(R.id.pics);
		OnClickListener gotoUserDetails = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				gotoUserDetails(data, rs.userinfo.user_id, rs.userinfo.nick_name);
			}
		};
		OnClickListener gotoRSDetails = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putInt("reportid", rs.reportid);
				data.putSerializable("info", rs);
				redirectActivity(RoadStateDetailsActivity.class, data);
			}
		};
		setImage(head, rs.userinfo.user_pic, BitmapCreator.newInstance(this));
		name.setText(rs.userinfo.nick_name);
		time.setText(rs.tm);
		juli.setText(rs.juli);
		// Appending "" turns a null content into the text "null" rather than passing null on.
		title.setText(cutTextShowInMap(rs.content + ""));
		// Image thumbnails are added into the pics layout, which becomes visible only when at
		// least one image exists.
		fillVoiceAndPic(rs, pics);
		head.setOnClickListener(gotoUserDetails);
		name.setOnClickListener(gotoUserDetails);
		title.setOnClickListener(gotoRSDetails);
		return view;
	}

	/**
	 * 格式化infowind中路况内容
	 */
	private String cutTextShowInMap(String str) {
		// Inserts a line break whenever the running display length reaches the per-line limit.
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// The running count is in CutText.stringLength units, not characters.
		int cutLength = 35;// 每行最大显示长度
		int cutCount = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			String temp = str.substring(i, i + 1);
			sb.append(temp);
			cutCount += CutText.stringLength(temp);
			// A break fires when the count is a multiple of 35 or one past it and at least 35; if
			// one character moves the count from 34 to 36, 36 % 35 is 1, so the line still breaks
			// and 1 carries into the next line.
			if ((cutCount % cutLength == 0 || cutCount % cutLength == 1) && cutCount >= cutLength) {
				// Subtracting keeps any overshoot in the count for the next line.
				cutCount -= cutLength;
				sb.append("\n");
				ZXHLog.d("System.out", i);
			}
		}
		return sb.toString();
	}

	/**
	 * infowind活动详情中的语音和图片
	 */
	private void fillVoiceAndPic(RoadStateDetails json, AutoLayout pics) {
		// Reports with no file list add nothing and leave the pics layout hidden.
		if (json.file_ld != null && json.file_ld.size() > 0) {
			// First pass collects the gallery URLs, in list order, for images only.
			List<String> picList = new ArrayList<String>();
			for (int i = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if ("image".equals(rsf.file_type)) {
					String imageUrl = ImgAdo.getRoadStateFile(this, rsf.fileurl, 1);
					picList.add(imageUrl);
				}
			}
			PictureModal modal = new PictureModal(getInitTitle(), picList);
			ImageClick onPicListener = new ImageClick(modal);
			// Second pass adds thumbnails; j counts images only, so each thumbnail's tag matches
			// its position in picList even when voice or other files come between them.
			for (int i = 0, j = 0; i < json.file_ld.size(); i++) {
				RoadStateFile rsf = json.file_ld.get(i);
				if (!"amr".equals(rsf.file_type)) {
					if ("image".equals(rsf.file_type)) {
						pics.setVisibility(View.VISIBLE);
						String imageUrl = ImgAdo.getRoadStateFile(this, rsf.fileurl, 0);
						View view = makeImageView(imageUrl);
						view.setOnClickListener(onPicListener);
						pics.addView(view);
						// Example: files image, amr, image give tags 0 and 1, and tapping the
						// second thumbnail opens the gallery at index 1.
						view.setTag(j);
						j++;
					}
				}
			}
		}

	}

	/**
	 * Opens the picture viewer on the shared modal, starting at the tapped thumbnail's tag.
	 */
	class ImageClick implements OnClickListener {
		private PictureModal modal;

		private ImageClick(PictureModal modal) {
			this.modal = modal;
		}

		@Override
		public void onClick(View v) {
			// A view without an Integer tag opens the gallery at the first picture.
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

	/***
	 * 创建图片
	 */
	private View makeImageView(String imageUrl) {
		View view = LayoutInflater.from(this).inflate(R.layout.rs_img_small, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		setImage(imageView, imageUrl, BitmapCreator.newInstance(this));
		return view;
	}

	/**
	 * Starts an asynchronous driving search; the result is handled by routePlaneListener.
	 */
	private void start2PlanDrivingLine(final double slat, final double slng, final double elat, final double elng) {
		LatLng start = new LatLng(slat, slng);
		LatLng end = new LatLng(elat, elng);
		PlanNode stNode = PlanNode.withLocation(start);
		PlanNode enNode = PlanNode.withLocation(end);
		// Asks for the distance-first driving policy.
		mRouteSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
	}

	/**
	 * Sets up the header: the second button opens group chat, and the first is hidden.
	 */
	@Override
	public void initExtendMore(View oneMoreLayout, TextView oneMoreExtend, View twoMoreLayout, TextView twoMoreExtend) {
		twoMoreExtend.setBackgroundResource(R.drawable.ctrip_icon_chat);
		twoMoreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				// Chat needs the group bean; until it is set by the extras or by the fetch result,
				// an error prompt is shown.
				if (info2 != null) {
					data.putSerializable("groupInfoBean", info2);
					data.putInt("group_id", info2.group_id);
					data.putString("group_name", info2.group_name);
					redirectActivity(CTripChatActivity.class, data);
				} else {
					showErrorPrompt("获取车队信息失败！");
				}
			}
		});
		// Loads the stored record here too so checkUnread has a group id when it runs from
		// onResume.
		if (mCTripLocalRecord == null) {
			mCTripLocalRecord = ConfigAdo.getCTripRecord(getApplicationContext());
		}
		oneMoreExtend.setVisibility(View.GONE);
	}

	/**
	 * Queues the member data fetch; the location itself is only carried on the task, as doTask
	 * reads the group id from the stored record.
	 */
	public void getMapData(LocateBaseInfo locate) {
		AsynApplication.TaskManager.getInstance().addTask(new CTripIndexTask(GET_MAPDETAILSLIST, getIdentification(), locate));
	}

	/**
	 * Builds a marker for each road report or member; the bundle under "info" is what markerClick
	 * reads back later.
	 */
	private void fillDataOnMap(List<? extends MapCoordInfo> list, int fixMark) {
		if (list != null && list.size() > 0) {
			OverlayOptions oopts;
			for (int i = 0; i < list.size(); i++) {
				MapCoordInfo details = list.get(i);
				oopts = null;
				Bundle data = new Bundle();
				data.putSerializable("info", details);
				if (details instanceof RoadStateDetails) {
					RoadStateDetails info = (RoadStateDetails) details;
					// The z-index is list size minus position, so earlier items sit on top; with
					// three items they get 3, 2 and 1.
					oopts = createSogMarker(details.lat, details.lng, data, list.size() - i, getTypeDrawable(info.type));
				} else if (details instanceof CTripGroupMemberBean) {
					CTripGroupMemberBean info = (CTripGroupMemberBean) details;
					oopts = createSogMarker(info.cur_lat, info.cur_lng, data, list.size() - i, R.drawable.ctrip_marker_carfriend);
				}
				// 延时3秒添加
				final OverlayOptions opt = oopts;
				// Each marker is added three seconds later on the map view's message queue, and
				// the runnable skips it if the activity is finishing by then.
				mapView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mBaiduMap != null && !isFinishing() && opt!=null &&opt != null) {
							mBaiduMap.addOverlay(opt);
						}
					}
				}, 3000);
			}
		}
	}

	/**
	 * Maps report types 1 to 4 to their label icons; any other type gets the default help label.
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
	 * 创建自定地图标记
	 */
	private OverlayOptions createSogMarker(double lat, double lng, Bundle data, int zIndex, int drawable) {
		// Builds marker options only; the caller decides when to add them to the map.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(drawable);
		LatLng ll = new LatLng(lat, lng);
		// The extra-info bundle is what lets onMarkerClick treat this marker as clickable.
		MarkerOptions overlay = new MarkerOptions().position(ll).icon(bitmap).title("a").extraInfo(data).zIndex(zIndex);
		return overlay;
	}

	/**
	 * Handles location fixes; the first element of objs is the request code given to the helper.
	 */
	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		if (objs != null && objs.size() > 0) {
			// A missing or empty list is ignored entirely.
			int requestCode = (Integer) objs.get(0);
			// The map is centred on the fix while no route is planned, or when the user asked to
			// be located.
			if (!isPlanDrivingLine || requestCode == LOC_ME) {
				anim2Position(mBaiduMap, locate.lat, locate.lng, true, true);
			}
			// Map data is fetched only for the automatic GET_RS_DATA request, only once the group
			// bean exists, and only when the helper returned more than one element.
			if (requestCode == GET_RS_DATA || requestCode == LOC_ME) {
				if (info2 != null && objs.size() > 1) {
					if (requestCode == GET_RS_DATA)// 只有车队信息才获取地图数据
						getMapData(locate);
					if (requestCode == LOC_ME) {
						anim2Position(mBaiduMap, locate.lat, locate.lng, true, true);
					}
				}
			}
		}
	}

	/**
	 * On failure, the helper's last known location is used if it has one; otherwise the user is
	 * asked to check location settings.
	 */
	@Override
	public void onBDLocationFaild(List<Object> objs) {
		LocateBaseInfo locate = mBDLocationUtil.getLocateBaseInfo();
		if (locate != null) {
			anim2Position(mBaiduMap, locate.lat, locate.lng, true, true);
		} else {
			showErrorPrompt("定位失败,请确认是否开启定位...");
		}
	}

	/**
	 * 地图移动到指定位置
	 * 
	 * @param baiduMap
	 * @param lat
	 * @param lng
	 * @param isUpdateLocation
	 *            是否更新我的位置
	 * @param isZoom2Loc
	 *            是否缩放到该位置
	 */
	private void anim2Position(BaiduMap baiduMap, double lat, double lng, boolean isUpdateLocation, boolean isZoom2Loc) {
		// Optionally moves the my-location marker to the point and optionally animates the camera
		// there.
		LatLng ll = new LatLng(lat, lng);
		if (isUpdateLocation) {
			// Direction 100 and accuracy 50 are fixed values, not taken from the fix.
			MyLocationData mLoc = new MyLocationData.Builder().direction(100).accuracy(50).latitude(lat).longitude(lng).build();
			baiduMap.setMyLocationData(mLoc);
			baiduMap.setMyLocationEnabled(true);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_selfposition);
			MyLocationConfiguration config = new MyLocationConfiguration(LocationMode.NORMAL, true, bitmap);
			baiduMap.setMyLocationConfigeration(config);
		}
		if (isZoom2Loc) {
			// Zooms to level 14 around the point.
			MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(ll, 14f);
			baiduMap.animateMapStatus(mapStatus);
		}
	}

	/**
	 * 刷新比例尺和缩放控件状态
	 */
	private void refreshScaleAndZoomControl() {
		// The float zoom is rounded for the zoom buttons, so 14.6 is reported as 15.
		mZoomView.refreshZoomButtonStatus(Math.round(mBaiduMap.getMapStatus().zoom));
	}

	/**
	 * 地图数据
	 */
	private MapDataBean mMapDataBean;

	/**
	 * 地理编码结果监听
	 */
	class MyGeoListener implements OnGetGeoCoderResultListener {
		/**
		 * A successful forward geocode starts a reverse geocode of the same point.
		 */
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				ReverseGeoCodeOption option = new ReverseGeoCodeOption();
				option.location(new LatLng(result.getLocation().latitude, result.getLocation().longitude));
				mGeoCoder.reverseGeoCode(option);
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				AddressComponent component = result.getAddressDetail();
				// The address is formatted as province, city, district, street and number
				// separated by spaces and is only logged.
				String address = String.format("%s %s %s %s %s", component.province, component.city, component.district, component.street, component.streetNumber);
				ZXHLog.d("System.out", address);
			}
		}
	}

	/**
	 * Background job whose return value is handed to refreshUI under the same id; a null return
	 * shows the no-data prompt there.
	 */
	class CTripIndexTask extends ITask {
		private LocateBaseInfo mLocate;

		public CTripIndexTask(int id, String identification, LocateBaseInfo locate) {
			super(id, identification);
			mLocate = locate;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			// Writes the fetched group details into the shared mMapDataBean and returns that same
			// object.
			if (mId == GET_MAPDETAILSLIST) {/* 车队成员数据 */
				if (mCTripLocalRecord == null) {
					mCTripLocalRecord = ConfigAdo.getCTripRecord(getApplicationContext());
				}
				// Reads the group id from the stored record, loading the record first if needed.
				mMapDataBean.groupJson = mCTripAdo.getCTripGroupDetails(mCTripLocalRecord.group_data.group_id);
				obj = mMapDataBean;
			} else if (mId == ACTION_HTTP_GETCTRIPINFO) {
				// The fetch without a passed bean asks for group id 0.
				obj = mCTripAdo.getCTripGroupDetails(0);
			}
			return obj;
		}
	}

	/**
	 * 车队路线的封装
	 */
	class MyRouteLine {
		/**
		 * Set only when a driving route result is drawn.
		 */
		public DrivingRouteLine line;
		public ZBaseDrivingRouteOverlay overlay;

		/**
		 * 重新添加到地图中
		 * 
		 * @param isZoomToMap
		 *            是否缩放到路线范围
		 */
		public void reAddToMap(boolean isZoomToMap) {
			// With an overlay already built, the same line is drawn again; otherwise a new route
			// search is started from the stored group's start and destination, and only once a
			// group id above 0 is stored.
			if (overlay != null) {
				overlay.setData(line);
				overlay.addToMap();
				if (isZoomToMap) {
					overlay.zoomToSpan();
				}
			} else {
				if (overlay == null) {
					if (mCTripLocalRecord.group_data != null && mCTripLocalRecord.group_data.group_id > 0) {// 已经组队
						start2PlanDrivingLine(mCTripLocalRecord.group_data.start_lat, mCTripLocalRecord.group_data.start_lng, mCTripLocalRecord.group_data.dest_lat, mCTripLocalRecord.group_data.dest_lng);
					}
				}
			}
		}
	}

	/**
	 * 地图bean数据
	 * 
	 */
	class MapDataBean implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * 路况集
		 */
		public RoadStateDetailsJson roadStateJson;
		/**
		 * 车队成员
		 */
		public CTripGroupJson groupJson;
	}

	/**
	 * Receives route search results; only driving results are handled.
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
			// The record is reloaded on every driving result so later steps see the latest stored
			// trip.
			mCTripLocalRecord = ConfigAdo.getCTripRecord(getApplicationContext());
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				// A result with no route lines only shows a prompt, and the progress dialog is
				// left open.
				if (result.getRouteLines().size() <= 0) {
					showInfoPrompt("路线规划失败");
				} else {
					hideProgressDialog();
					ZXHLog.d("System.out", "drawing Driving line");
					// Only the first returned line is drawn, and the map zooms to its span.
					DrivingRouteLine line = result.getRouteLines().get(0);
					ZBaseDrivingRouteOverlay finalOverlay = mOverlayFactory.getRouteOverlay();
					// Keeping both line and overlay lets reAddToMap redraw the route.
					mMotorcadeRoute.overlay = finalOverlay;
					mMotorcadeRoute.line = line;
					finalOverlay.setData(line);
					finalOverlay.addToMap();
					finalOverlay.zoomToSpan();
				}
			}
		}
	};

	/**
	 * Tasks are matched to this controller by the class name.
	 */
	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	/**
	 * Dispatches task results by id; every result hides the progress dialog first.
	 */
	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getString(R.string.nodata));
		} else {
			if (id == GET_MAPDETAILSLIST) {
				MapDataBean json = (MapDataBean) params;
				// Code 0 with a non-empty member list places member markers; code 401 shows the
				// bad token dialog.
				if (json.groupJson != null && json.groupJson.code == 0) {
					if (json.groupJson.data != null && json.groupJson.data.member_ld != null && json.groupJson.data.member_ld.size() > 0) {
						fillDataOnMap(json.groupJson.data.member_ld, R.drawable.ctrip_marker_carfriend);
					}

				} else if (json.groupJson != null && json.groupJson.code == 401) {
					AsynApplication.getInstance().showBadTokenDialog(mContext, this);
				}
				// A place picked on the search screen is used once: the map zooms to level 15 on
				// it and drops a marker there.
				if (isGetPosition) {
					isGetPosition = false;
					LatLng ll = new LatLng(mGetPositionLocate.lat, mGetPositionLocate.lng);
					MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(ll, 15f);
					mBaiduMap.animateMapStatus(mapStatus);
					addMarker2Map(ll, BitmapDescriptorFactory.fromResource(R.drawable.zd));
				}
			} else if (id == ACTION_HTTP_GETCTRIPINFO) {
				CTripGroupJson json = (CTripGroupJson) params;
				// A successful group fetch stores the bean, rewrites the local record and plans
				// the route from the record's own start and end points.
				if (json.code == 0) {// 操作成功
					info2 = json.data;
					// The record must be updated before it is read back on the next line, or the
					// route would use the old ends.
					CTripInfoUpdateTask.updateCTripInfo(json, getApplicationContext());
					mCTripLocalRecord = ConfigAdo.getCTripRecord(getApplicationContext());
					start2PlanDrivingLine(mCTripLocalRecord.self_start_loc.lat, mCTripLocalRecord.self_start_loc.lng, mCTripLocalRecord.self_end_loc.lat, mCTripLocalRecord.self_end_loc.lng);
				} else {
					// 获取车队信息失败，关闭当前界面
					finish();
				}
			}
		}
	}

	/**
	 * Removes every overlay, including any drawn route, then places road reports from the shared
	 * map data if it has any.
	 */
	private void reDrawDataOnMap() {
		mBaiduMap.clear();
		if (mMapDataBean != null && mMapDataBean.roadStateJson != null) {
			fillDataOnMap(mMapDataBean.roadStateJson.report_ld, 0);
		}
	}

	@Override
	public void onPause() {
		mapView.onPause();
		mBDLocationUtil.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		mBDLocationUtil.onStop();
		super.onStop();
	}

	/**
	 * Overlays are cleared and the search objects and overlay factory destroyed before the map
	 * view itself, then the UI controller is unregistered.
	 */
	@Override
	public void onDestroy() {
		mBaiduMap.clear();
		mBDLocationUtil.onDestroy();
		mGeoCoder.destroy();
		mRouteSearch.destroy();
		mOverlayFactory.destroy();
		mapView.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
		super.onDestroy();
	}
}
