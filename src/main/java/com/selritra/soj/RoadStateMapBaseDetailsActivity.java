/*
 * Shows road-condition reports as typed markers on a Baidu map and opens a detail popup when one
 * is tapped, leaving subclasses to supply the report data through getShowData. Startup requests a
 * first location fix, and that fix, a long-press, a type chosen from the drop-down, or a place
 * picked in another screen each queue an RSMapDetails background task. The task's result arrives
 * in refreshUI, which clears the map and redraws one marker per report. Each marker carries its
 * report in a Bundle, which markerClick reads to build the info window with text, thumbnails and
 * links. The selected report type is shared through mType, which the queued task reads only when
 * it runs.
 */
package com.selritra.soj;

import android.app.Activity;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selritra.common.ado.ImgAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateDetailsJson;
import com.selritra.common.bean.road.RoadStateFile;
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
 * Implements IUIController so TaskManager can deliver task results, and OnLoactionListener to
 * receive location fixes tagged with the request codes defined at the bottom.
 */
public abstract class RoadStateMapBaseDetailsActivity extends BaseActivity implements IUIController, BDLocationUtil.OnLoactionListener, BaseHead.More {
	
	/**
	 * Serves both as the first location request code and as the request code for the place picker,
	 * so onBDLocationSuccess and onActivityResult both reload data for it.
	 */
	public static final int REQ_FIRSTTIME = 10;
	private MapView mMap;
	private BaiduMap mBaiduMap;
	public BDLocationUtil mBDLocationUtil;
	private MapCoordInfo mCoord;
	private Button mLocMe;
	private MapZoomView mZoomView;
	private View mTypeLayout;
	private TextView mTypeName;
	/**
	 * Index into this array is also the report type sent to getShowData, so item 0 maps to type 0
	 * and items 1 to 4 map to types 1 to 4.
	 */
	private final String[] rsMenu = {"全部","交通事故","车多拥挤","交警执勤","路上见闻"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super receives a fresh bundle holding the isNotSwipeBack flag in place of
		// savedInstanceState.
		Bundle b=new Bundle();
		b.putBoolean("isNotSwipeBack", false);
		super.onCreate(b);
		setContentView(R.layout.rs_map);
		initActivityExtend(R.string.roadstate_map_title, this);
		initViews();
		setupViews();
		// Must run after initViews, because mBDLocationUtil is created there.
		mBDLocationUtil.reqeusetLocation(REQ_FIRSTTIME);
	}

	@Override
	public void initViews() {
		// 注册异步消息监听
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mLocMe = (Button) find(R.id.locme);
		mZoomView = (MapZoomView) find(R.id.mapZoomView1);
		mTypeLayout = (View) find(R.id.rs_type);
		mTypeName = (TextView) find(R.id.rs_typename);
		mMap = (MapView) find(R.id.map);
		mBaiduMap = mMap.getMap();
		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(), this);
		// Optional centre point from the caller; when present it overrides centring on the user's
		// own position after the first fix.
		mCoord=(MapCoordInfo) getExtrasData().getSerializable("coord");
	}

	@Override
	public void setupViews() {
		mMap.showZoomControls(false);
		// Removes the MapView child at index 1; the index depends on the SDK's child order.
		mMap.removeViewAt(1);
		mZoomView.setMapView(mMap);
		mTypeName.setText(rsMenu[0]);
		// 当用intent参数时，设置中心点为指定点
		if (mCoord != null) {
			MapStatusUpdate ms = MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(mCoord.lat, mCoord.lng), 15f);
			mBaiduMap.animateMapStatus(ms);
		}
		mLocMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mBDLocationUtil.reqeusetLocation(LOC_ME);
			}
		});

		// 地图标注点击
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning true consumes the tap only for markers with extras, which fillMap
				// always attaches; other markers fall through to default handling.
				boolean b = false;
				Bundle b1 = marker.getExtraInfo();
				if (b1 != null) {
					markerClick(b1, marker);
					b = true;
				}
				return b;
			}
		});
		// 地图监听
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// 点击空白隐藏infowindow
				mBaiduMap.hideInfoWindow();
			}
		});
		// 地图长按事件
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng ll) {
				VibratorUtil.SimpleVibrate(RoadStateMapBaseDetailsActivity.this, false);
				// Request code 5 equals GET_MAPDETAILSLIST, which onBDLocationSuccess treats as a
				// trigger to reload report data.
				mBDLocationUtil.reverseGeoCode(ll.latitude, ll.longitude, 5);
			}
		});
		// 地图状态变化后刷新缩放按钮
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				refreshScaleAndZoomControl();
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				refreshScaleAndZoomControl();
			}
		});
		mTypeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view=createListView();
				showPopAsDropDown(view, mMap.getWidth(), mMap.getHeight(), -1, mTypeLayout);
			}
		});
		
		refreshScaleAndZoomControl();
	}
	private void refreshScaleAndZoomControl(){
		// Rounds the float zoom level, so a zoom of 14.6 refreshes the buttons as level 15.
		mZoomView.refreshZoomButtonStatus(Math.round(mBaiduMap.getMapStatus().zoom));
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extendImage.setBackgroundResource(R.drawable.chezhuqun_search);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker launched here returns its result to onActivityResult under
				// REQ_FIRSTTIME.
				Bundle b=getExtrasNewData();
				b.putSerializable("mode", MapMode.SELECT_ONELOCATION);
				b.putBoolean("nomap", true);
				b.putString("title", getString(R.string.roadstate_pickloc));
				redirectActivityForResult(RoadStateAddFollowActivity.class, b, REQ_FIRSTTIME);
			}
		});

	}
	
	private void markerClick(Bundle b,Marker marker) {
		// Relies on the "info" key set in fillMap holding a RoadStateDetails.
		RoadStateDetails vsi = (RoadStateDetails) b.getSerializable("info");
		View v = createSogInfoWindow(vsi);
		double lat = vsi.lat;
		double lng = vsi.lng;
		// The negated dimension is passed as the InfoWindow y offset relative to the report's
		// point.
		int height = getResourceDimen(R.dimen.c72px) * -1;
		LatLng ll = new LatLng(lat, lng);
		InfoWindow infoWindow = new InfoWindow(v, ll, height);
		mBaiduMap.showInfoWindow(infoWindow);
		// Centres the map on the report after the window is shown.
		MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(m);
	}

	private View createSogInfoWindow( RoadStateDetails rs) {
		View v = LayoutInflater.from(this).inflate(R.layout.rs_map_info, null);
		ImageView head = (ImageView) v.findViewById(R.id.head);
		TextView name = (TextView) v.findViewById(R.id.name);
		TextView time = (TextView) v.findViewById(R.id.time);
		TextView juli = (TextView) v.findViewById(R.id.juli);
		TextView title = (TextView) v.findViewById(R.id.title);
		AutoLayout pics = (AutoLayout) v.findViewById(R.id.pics);
		
		View.OnClickListener gotoUserDetails = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = getExtrasNewData();
				// rs.userinfo is read at click time as well as in setImage below, so a report
				// without userinfo fails here too.
				gotoUserDetails(b, rs.userinfo.user_id, rs.userinfo.nick_name);
			}
		};
		View.OnClickListener gotoRSDetails = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = getExtrasNewData();
				b.putInt("reportid", rs.reportid);
				b.putSerializable("info", rs);
				redirectActivity(RoadStateDetailsActivity.class, b);
			}
		};

		setImage(head, rs.userinfo.user_pic, BitmapCreator.newInstance(this));
		name.setText(rs.userinfo.nick_name);
		time.setText(rs.tm);
		juli.setText(rs.juli);
		// Appending an empty string turns a null content into the text "null" instead of passing
		// null on.
		title.setText(cutTextShowInMap(rs.content + ""));

		fillVoiceAndPic(rs, pics);
		
		head.setOnClickListener(gotoUserDetails);
		name.setOnClickListener(gotoUserDetails);
		title.setOnClickListener(gotoRSDetails);
		return v;
	}
	
	/**
	 * 格式化地图上显示的文字
	 */
	private String cutTextShowInMap(String name) {
		// Breaks the text into lines by counted width, 35 units per line, using
		// CutText.stringLength for each character.
		String s = "";
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		int cutLength = 35;
		int cutint = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			String temp = name.substring(i, i + 1);
			sb.append(temp);
			cutint += CutText.stringLength(temp);
			// Accepting a remainder of 1 as well as 0 catches totals that skip past a multiple;
			// going from 34 to 36 gives 36 % 35 == 1, so a break is added and 1 unit carries into
			// the next line.
			if ((cutint % cutLength == 0 || cutint % cutLength == 1)
					&& cutint >= cutLength) {
				cutint -= cutLength;
				sb.append("\n");
				System.out.println(i);
			}
		}
		s = sb.toString();
		return s;
	}
	
	
	
	//填充语音和图片
	private void fillVoiceAndPic(RoadStateDetails svd,AutoLayout pics) {

		// With no attached files the pics layout keeps its default visibility.
		if (svd.file_ld == null || svd.file_ld.size() <= 0) {
			return;
		}
		//生成图片---点击图片放大的数据
		List<String> picList = new ArrayList<String>();
		for (int i = 0; i < svd.file_ld.size(); i++) {
			RoadStateFile ma = svd.file_ld.get(i);
			if ("image".equals(ma.file_type)) {
				// The gallery list uses variant 1 of the file URL, while the thumbnails below use
				// variant 0.
				String url = ImgAdo.getRoadStateFile(this, ma.fileurl, 1);
				picList.add(url);
			}
		}
		//生成图片---正常显示
		int currentIndex=0;
		PictureModal modal = new PictureModal(getInitTitle(), picList);
		ImageClick onPicListener = new ImageClick(modal);
		for (int i = 0; i < svd.file_ld.size(); i++) {
			RoadStateFile ma = svd.file_ld.get(i);
			if ("amr".equals(ma.file_type)) {
				continue;
			}
			if ("image".equals(ma.file_type)) {
				pics.setVisibility(View.VISIBLE);
				String url = ImgAdo.getRoadStateFile(this, ma.fileurl, 0);
				View remindImage = makeImageView(url);
				remindImage.setOnClickListener(onPicListener);
				pics.addView(remindImage);
				// The tag is the image's position among image entries only; audio and other types
				// are skipped without advancing currentIndex, so the third file being the second
				// image gets tag 1.
				remindImage.setTag(currentIndex++);
			}
		}
	}
	
	private View makeImageView(String url){
		View view = LayoutInflater.from(this).inflate(R.layout.rs_img_small, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		setImage(img, url, BitmapCreator.newInstance(this));
		return view;
	}
	/**
	 * Shared by every thumbnail of one info window, so it reads the position from the clicked
	 * view's tag and updates the one PictureModal before opening the gallery.
	 */
	class ImageClick implements View.OnClickListener {
		private PictureModal modal;
		private ImageClick(PictureModal modal) {
			this.modal = modal;
		}
		@Override
		public void onClick(View v) {
			int position = 0;
			// A missing or non-Integer tag opens the gallery at the first picture.
			if (v.getTag() instanceof Integer) {
				position = (Integer) v.getTag();
			}
			modal.setiPosition(position);
			Bundle b = getExtrasNewData();
			b.putSerializable("galleryList", modal);
			redirectActivity(PictureViewActivity.class, b);
		}
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo info, List<Object> objs) {
		// The first element of objs is expected to be the Integer request code passed when the
		// location was requested.
		int requestCode = (Integer) objs.get(0);
		if(requestCode <= 0){
			ZXHLog.d("888", "no requestCode ");
			return;
		}else{
			// Request code 5 comes from the long-press reverse geocode, REQ_FIRSTTIME from the
			// startup request; both reload reports around mBDLocationUtil's current location info.
			if(requestCode == 5 || requestCode == REQ_FIRSTTIME){
				getMapData(mBDLocationUtil.getLocateBaseInfo(),mType);
			}
			if (requestCode == REQ_FIRSTTIME) {
				MyLocationData locData = new MyLocationData.Builder()
				.direction(100).latitude(info.lat).longitude(info.lng)
				.build();
				mBaiduMap.setMyLocationData(locData);
				mBaiduMap.setMyLocationEnabled(true);
				BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.map_selfposition);
				MyLocationConfiguration config = new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.FOLLOWING, false, mCurrentMarker);
				mBaiduMap.setMyLocationConfigeration(config);
				// A caller-supplied coordinate keeps the centre chosen in setupViews instead of
				// jumping to the user.
				if(mCoord == null){
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
							new LatLng(info.lat, info.lng), 15f);
					mBaiduMap.animateMapStatus(msu);
				}
			}else if (requestCode==LOC_ME) {
				anim2Position(mBaiduMap, info.lat, info.lng, true);
			}
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQ_FIRSTTIME && resultCode == Activity.RESULT_OK && data != null){
			// The picker returns its chosen place under the "mudidi" key; data.getExtras() must be
			// non-null for this cast to run.
			LocateBaseInfo info = (LocateBaseInfo) data.getExtras().getSerializable("mudidi");
			getMapData(info,mType);
		}
		
		
	}


	@Override
	public void onBDLocationFaild(List<Object> objs) {
	}
	
	/**
	 * 以动画移动地图中心到指定位置
	 * @param islow    true:同时更新我的位置图层
	 */
	private void anim2Position(BaiduMap baiduMap,double lat,double lng,boolean islow) {
		LatLng ll = new LatLng(lat,lng);
		if(islow){
			MyLocationData locData = new MyLocationData.Builder()
							.direction(100).accuracy(50).latitude(lat).longitude(lng).build();
			baiduMap.setMyLocationData(locData);
			baiduMap.setMyLocationEnabled(true);
			
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.map_selfposition);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
			baiduMap.setMyLocationConfigeration(config);
		}
		//动画移动
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 17f);
			baiduMap.animateMapStatus(msu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView must receive resume and pause calls alongside the activity for the Baidu map
		// to manage its rendering.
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
		super.onDestroy();
		mMap.onDestroy();
		// Pairs with the registration in initViews so the task manager stops delivering results to
		// this activity.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	
	
	@Override
	public String getIdentification() {
		// Used as the task identification, so each concrete subclass registers under its own class
		// name.
		return getLocalClassName();
	}
	
	@Override
	public void refreshUI(int id, Object info) {
		// Closes the dialog opened by the RSMapDetails constructor, whatever the result.
		hideProgressDialog();
		
		if(info == null){
			showInfoPrompt(getString(R.string.nodata));
		}else if(id == GET_MAPDETAILSLIST){
			// Clearing removes all overlays and the open info window before the new set is drawn,
			// so markers never pile up across reloads.
			mBaiduMap.clear();
			RoadStateDetailsJson json=(RoadStateDetailsJson) info;
			// A non-zero code leaves the map empty without any prompt.
			if(json.code == 0){
				fillMap(json.report_ld);
			}
		}
	}
	private void fillMap(List<RoadStateDetails> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		RoadStateDetails vsi;
		Bundle b;
		for (int i = 0; i < list.size(); i++) {
			vsi = list.get(i);
			b = new Bundle();
			b.putSerializable("info", vsi);
			// zIndex counts down from the list size, so with three reports the first gets 3 and
			// the last gets 1, drawing earlier reports on top.
			OverlayOptions oopts = createSogMarker(vsi, b, list.size() - i, getTypeDrawable(vsi.type));
			if (mBaiduMap != null && oopts != null) {
				mBaiduMap.addOverlay(oopts);
			}
		}
		// Picks the report at the caller's exact coordinate, or the first report when there is no
		// coordinate or no exact match.
		RoadStateDetails t=findLLAtList(list,mCoord);
		b = new Bundle();
		b.putSerializable("info", t);
	}

	private RoadStateDetails findLLAtList(List<RoadStateDetails> list, MapCoordInfo mGPS) {
		if(mGPS != null){
			RoadStateDetails t;
			for(int i=0;i<list.size();i++){
				t=list.get(i);
				// Compares doubles for exact equality, so only a coordinate identical to a
				// report's position matches.
				if(t.lat == mGPS.lat && t.lng == mGPS.lng){
					return t;
				}
			}
		}
		return list.get(0);
	}
	/**
	 * @param type  报告类型
	 * @return 标注图标资源
	 */
	private int getTypeDrawable(int type) {
		// Type 1 and any type outside 1 to 4, including 0, use the same icon.
		int drawable = R.drawable.help_lable;
		switch(type){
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
	 * 生成地图标注
	 * @param b Marker上Bundle信息
	 * @param zIndex Marker层级
	 */
	private OverlayOptions createSogMarker( RoadStateDetails t,
			Bundle b, int zIndex, int drawable) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(drawable);
		LatLng ll = new LatLng(t.lat, t.lng);
		OverlayOptions oo = new MarkerOptions().position(ll).icon(bitmap)
				.title("a").extraInfo(b).zIndex(zIndex);
		return oo;
	}
	
	private View createListView(){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.driver_server_menu_drop, null);
        ListView list = (ListView) layout.findViewById(R.id.list);
        ArrayAdapter<String> arrayadapter =new ArrayAdapter<String>(this,R.layout.listview_item,R.id.list_item,rsMenu);  
        list.setAdapter(arrayadapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes rsMenu, so the label and the type set here stay in step.
				mType=0;
				switch(position){
				case 0:
					mType=0;
					break;
				case 1:
					mType=1;
					break;
				case 2:
					mType=2;
					break;
				case 3:
					mType=3;
					break;
				case 4:
					mType=4;
					break;
				default:
					mType=0;
					break;
				}
				mTypeName.setText(rsMenu[position]);
				// Reloads around the last known location with the new type, then closes the
				// drop-down.
				getMapData(mBDLocationUtil.getLocateBaseInfo(),mType);
				dismissPopView();
			}
		});
		return layout;
	}
	public void getMapData(LocateBaseInfo info,int position) {
		// Queued with id GET_MAPDETAILSLIST, the same id refreshUI checks before casting the
		// result to RoadStateDetailsJson.
		AsynApplication.TaskManager.getInstance().addTask(new RSMapDetails(GET_MAPDETAILSLIST, getIdentification(), info));
	}
	private int mType;
	
	/**
	 * 异步获取数据源
	 */
	class RSMapDetails extends ITask{
		private LocateBaseInfo mLocate;
		
		public RSMapDetails(int id, String identification, LocateBaseInfo info) {
			super(id, identification);
			mLocate=info;
			// Showing the dialog on construction ties it to each queued request; refreshUI hides
			// it when the result arrives.
			showProgressDialog();
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if(mId == GET_MAPDETAILSLIST){
				// mType is read when the task runs, not when it is queued, so a type changed in
				// between applies to this request.
				obj = getShowData(mLocate,mType);
			}
			return obj;
		}
		
	}
	
	/**
	 * Called from the background task with the location and the selected type; the returned JSON
	 * must carry code 0 and report_ld for markers to appear.
	 */
	public abstract RoadStateDetailsJson getShowData(LocateBaseInfo locatinfo,int type);
	public abstract RoadStateDetailsJson getTouchPoint(LocateBaseInfo locatinfo,int type);
	
	
	/**
	 * Request code for the locate-me button, handled in onBDLocationSuccess by animating to the
	 * fix.
	 */
	public static final int LOC_ME = 2;
	public static final int GET_MAPDETAILSLIST=5;
	public static final int GET_LOCATION = 10;
	
}
