/*
 * Shows road-state reports as markers on a Baidu map around the user's position, a long-pressed
 * point or a location picked from the header search button. onCreate asks BDLocationUtil for a fix
 * tagged GET_MAPDETAILSLIST. onBDLocationSuccess centres the map on the first fix, draws the
 * own-location marker and, for that tag, queues an RSMapDetails task through getMapData. The
 * task's result comes back in refreshUI, which clears the map and lets fillMap add one marker per
 * report, each holding its RoadStateDetails in an extra-info Bundle. Tapping a marker reads that
 * Bundle back to build an info window with the author, text and thumbnails, which link to user
 * details, report details and the picture gallery.
 */
package com.selritra.soj.activites.roadstate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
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
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateFile;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.constan.MapMode;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.VibratorUtil;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.AutoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况Map
 * 
 */
public class RoadStateMapDetailsActivity extends BaseActivity implements IUIController,
        BDLocationUtil.OnLoactionListener, BaseHead.More {

    /**
     * baidu map
     */
    private MapView mMap;
    /**
     * Taken from mMap in initViews; every overlay, info window and location-layer call goes
     * through this object.
     */
    private BaiduMap mBaiduMap;
    private RoadStateAdo mRoadStateAdo;

    private BDLocationUtil mBDLocationUtil;
    /**
     * Starts false and is set on the first successful fix, so the map animates to the user only
     * once; later fixes only move the own-location marker.
     */
    private boolean isFirstLoc;// 是否首次定位

    /**
     * 获取地图数据
     */
    public static final int GET_MAPDETAILSLIST = 5;

    private MapCoordInfo mCoord;

    /**
     * 请求地理定位
     */
    public static final int REQ_LOC = 2;
    /**
     * Request code for the location picker opened from the header button; onActivityResult matches
     * on it.
     */
    public static final int GET_LOCATION = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class gets this new Bundle instead of savedInstanceState, so whatever it reads
        // from its argument comes from here.
        Bundle bundle = new Bundle();
        // 设置左滑返回功能
        bundle.putBoolean("isNotSwipeBack", false);
        super.onCreate(bundle);
        setContentView(R.layout.rs_map);
        initActivityExtend(R.string.roadstate_map_title, this);
        initViews();
        setupViews();

        // Must come after initViews, which creates mBDLocationUtil; the GET_MAPDETAILSLIST tag is
        // what makes onBDLocationSuccess also load reports.
        mBDLocationUtil.reqeusetLocation(GET_MAPDETAILSLIST);
    }

    @Override
    public void initViews() {
        // Registering lets the task manager hand finished task results to refreshUI; onDestroy
        // removes the registration.
        AsynApplication.TaskManager.getInstance().registerUIController(RoadStateMapDetailsActivity.this);

        mMap = (MapView) find(R.id.map);
        mBaiduMap = mMap.getMap();
        mRoadStateAdo = new RoadStateAdo(RoadStateMapDetailsActivity.this);
        mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(), this);
        // Reads the "coord" extra; if it is absent the field stays null.
        mCoord = (MapCoordInfo) getExtrasData().getSerializable("coord");
    }

    @Override
    public void setupViews() {
        // Only markers built by fillMap carry an extra-info Bundle; returning true for them
        // consumes the click, while other markers are left to the map's default handling.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean flag = false;
                Bundle data = marker.getExtraInfo();
                if (data != null) {
                    markerClick(data, marker);
                    flag = true;
                }
                return flag;
            }
        });

        // A tap on empty map closes any open info window; POI taps return false and are not
        // consumed.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                mBaiduMap.hideInfoWindow();
            }
        });

        // After a short vibration, the pressed point is reverse-geocoded with the same
        // GET_MAPDETAILSLIST tag that onBDLocationSuccess checks before loading reports.
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng ll) {
                VibratorUtil.SimpleVibrate(RoadStateMapDetailsActivity.this, false);
                mBDLocationUtil.reverseGeoCode(ll.latitude, ll.longitude, GET_MAPDETAILSLIST);
            }
        });
    }

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {
        // Shows the header search button, which opens RoadStateAddFollowActivity to pick a single
        // location with no map; the pick returns under GET_LOCATION.
        more.setVisibility(View.VISIBLE);
        extendImage.setBackgroundResource(R.drawable.chezhuqun_search);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle data = getExtrasNewData();
                data.putSerializable("mode", MapMode.SELECT_ONELOCATION);
                data.putBoolean("nomap", true);
                data.putString("title", getString(R.string.roadstate_pickloc));
                redirectActivityForResult(RoadStateAddFollowActivity.class, data, GET_LOCATION);
            }
        });
    }

    /**
     * 显示标注的信息窗口并移动地图
     */
    private void markerClick(Bundle data, Marker marker) {
        // The "info" entry is the RoadStateDetails that fillMap put into the marker's Bundle.
        RoadStateDetails json = (RoadStateDetails) data.getSerializable("info");
        View view = createSogInfoWindow(json);

        double lat = json.lat;
        double lng = json.lng;
        // The window is anchored at the report's position with the c72px dimension, negated, as
        // its vertical offset, so it sits clear of the marker icon.
        int offsetY = getResourceDimen(R.dimen.c72px);
        LatLng ll = new LatLng(lat, lng);
        InfoWindow infoWindow = new InfoWindow(view, ll, -offsetY);
        mBaiduMap.showInfoWindow(infoWindow);
        // 移动地图至指定位置
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 创建路况信息窗口布局
     * 
     * @return
     */
    private View createSogInfoWindow(final RoadStateDetails rs) {
        // No parent is given because the view is handed to an InfoWindow, not attached to a
        // layout.
        View view = LayoutInflater.from(this).inflate(R.layout.rs_map_info, null);

        ImageView head = (ImageView) view.findViewById(R.id.head);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView juli = (TextView) view.findViewById(R.id.juli);
        TextView title = (TextView) view.findViewById(R.id.title);
        AutoLayout autoLayout = (AutoLayout) view.findViewById(R.id.pics);
        // The avatar and nickname open the author's details, while the title opens the full report
        // with its reportid and the whole RoadStateDetails object.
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
                redirectActivity(RoadStateDetailsActivity.class, data);
            }
        };

        // 填充数据
        setImage(head, rs.userinfo.user_pic, BitmapCreator.newInstance(RoadStateMapDetailsActivity.this));
        name.setText(rs.userinfo.nick_name);
        time.setText(rs.tm);
        juli.setText(rs.juli);
        // Concatenating with an empty string turns a null content into the text "null" instead of
        // passing null to setText.
        title.setText(rs.content + "");

        // Adds the report's image thumbnails to the AutoLayout and wires each to the gallery.
        this.fillVoiceAndPic(rs, autoLayout);

        head.setOnClickListener(gotoUserDetails);
        name.setOnClickListener(gotoUserDetails);
        title.setOnClickListener(gotoRSDetails);
        return view;
    }

    /**
     * Makes two passes over file_ld: the first collects every image URL (third argument 1) into
     * one PictureModal for the gallery, the second adds a thumbnail (argument 0) per image. A null
     * or empty list leaves pics untouched.
     */
    private void fillVoiceAndPic(RoadStateDetails json, AutoLayout pics) {
        if (json.file_ld != null && json.file_ld.size() > 0) {
            List<String> picList = new ArrayList<String>();
            for (int i = 0; i < json.file_ld.size(); i++) {
                RoadStateFile rsf = json.file_ld.get(i);
                if ("image".equals(rsf.file_type)) {
                    String imageUrl = ImgAdo.getRoadStateFile(RoadStateMapDetailsActivity.this, rsf.fileurl, 1);
                    picList.add(imageUrl);
                }
            }
            PictureModal modal = new PictureModal(getInitTitle(), picList);

            ImageClick onPicListener = new ImageClick(modal);
            int imageIndex = 0;
            for (int i = 0; i < json.file_ld.size(); i++) {
                RoadStateFile rsf = json.file_ld.get(i);
                // "amr" entries get no view, and neither does any other file type that is not
                // "image".
                if ("amr".equals(rsf.file_type)) {

                } else if ("image".equals(rsf.file_type)) {
                    pics.setVisibility(View.VISIBLE);
                    String imageUrl = ImgAdo.getRoadStateFile(RoadStateMapDetailsActivity.this, rsf.fileurl, 0);
                    View view = makeImageView(imageUrl);
                    view.setOnClickListener(onPicListener);
                    pics.addView(view);
                    // The tag counts only image entries, so it matches the URL's position in
                    // picList. For example, with file_ld = [image, amr, image] the thumbnails get
                    // tags 0 and 1.
                    view.setTag(imageIndex);
                    imageIndex++;
                }
            }
        }
    }

    private View makeImageView(String imageUrl) {
        View view = LayoutInflater.from(this).inflate(R.layout.rs_img_small, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        setImage(imageView, imageUrl, BitmapCreator.newInstance(RoadStateMapDetailsActivity.this));
        return view;
    }

    /**
     * One instance is shared by all thumbnails of a window, so each click updates the position on
     * the same PictureModal before opening the gallery.
     */
    class ImageClick implements View.OnClickListener {
        private PictureModal modal;

        private ImageClick(PictureModal modal) {
            this.modal = modal;
        }

        @Override
        public void onClick(View v) {
            int index = 0;
            // A view with no Integer tag opens the gallery at its first picture.
            if (v.getTag() instanceof Integer) {
                index = (Integer) v.getTag();
            }
            modal.setiPosition(index);
            Bundle data = getExtrasNewData();
            data.putSerializable("galleryList", modal);
            redirectActivity(PictureViewActivity.class, data);
        }
    }

    @Override
    public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
        // The first element of objs is the request tag; a tag of zero or less is only logged, so
        // the map is neither moved nor updated.
        int requestCode = (Integer) objs.get(0);
        if (requestCode <= 0) {
            ZXHLog.d("888", "no requestCode ");
        } else {
            if (requestCode == GET_MAPDETAILSLIST) {
                // Loads data for the location held by mBDLocationUtil rather than for the locate
                // argument passed in.
                getMapData(mBDLocationUtil.getLocateBaseInfo());
            }

            // Zoom level 15 is applied only on the first fix so that later fixes do not undo the
            // user's panning or zooming.
            if (!isFirstLoc) {
                isFirstLoc = true;
                MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(new LatLng(locate.lat, locate.lng),
                        15.0f);
                mBaiduMap.animateMapStatus(mapStatus);
            }

            // 设置定位数据
            MyLocationData mLoc = new MyLocationData.Builder().direction(100.0f).latitude(locate.lat)
                    .longitude(locate.lng).build();
            mBaiduMap.setMyLocationData(mLoc);
            mBaiduMap.setMyLocationEnabled(true);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_selfposition);
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, bitmap);
            mBaiduMap.setMyLocationConfigeration(config);
        }
    }

    @Override
    public void onBDLocationFaild(List<Object> objs) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked place arrives as a LocateBaseInfo under "mudidi"; reports are loaded around
        // it, but the map view is not moved.
        if (requestCode == GET_LOCATION && resultCode == RESULT_OK && data != null) {
            LocateBaseInfo locate = (LocateBaseInfo) data.getExtras().getSerializable("mudidi");
            getMapData(locate);
        }
    }

    private void getMapData(LocateBaseInfo locate) {
        // The task id GET_MAPDETAILSLIST is what refreshUI later receives as id; the
        // identification is the class name from getIdentification.
        AsynApplication.TaskManager.getInstance().addTask(
                new RSMapDetails(GET_MAPDETAILSLIST, getIdentification(), locate));
    }

    class RSMapDetails extends ITask {
        private LocateBaseInfo mLocate;

        public RSMapDetails(int id, String identification, LocateBaseInfo locate) {
            super(id, identification);
            mLocate = locate;
            // The progress dialog opens when the task is built and is closed at the start of
            // refreshUI.
            showProgressDialog();
        }

        @Override
        public Object doTask() {
            // Any other id returns null, which refreshUI shows as "no data".
            Object obj = null;
            if (mId == GET_MAPDETAILSLIST) {
                // Without a location, a BaseJson with code 1 and an error message is returned;
                // refreshUI shows that message because the object is not a LuKuangListDetailsJson.
                if (mLocate == null) {
                    obj = new BaseJson();
                    ((BaseJson) obj).code = 1;
                    ((BaseJson) obj).msg_err = "获取位置失败，请稍后重试！";
                } else {
                    obj = mRoadStateAdo.getRoadStateMapDetailsList(0, mLocate.province, mLocate.city, mLocate.lat,
                            mLocate.lng);
                }
            }
            return obj;
        }
    }

    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        // A null result shows the no-data prompt and leaves the existing markers on the map.
        if (params == null) {
            showInfoPrompt(getString(R.string.nodata));
        } else if (id == GET_MAPDETAILSLIST) {
            // The map is cleared before the result is checked, so an error result leaves the map
            // empty.
            mBaiduMap.clear();
            if (!(params instanceof LuKuangListDetailsJson)) {
                showInfoPrompt(((BaseJson) params).msg_err);
                return;
            }
            LuKuangListDetailsJson json = (LuKuangListDetailsJson) params;
            // Code 0 draws the reports and 401 shows the bad-token dialog; any other code shows
            // nothing.
            if (json.code == 0) {
                fillMap(json.report_ld);
            } else if (json.code == 401) {
                AsynApplication.getInstance().showBadTokenDialog(mContext, this);
            }
        }
    }

    /**
     * 填充地图数据
     * 
     * @param list
     */
    private void fillMap(List<RoadStateDetails> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                RoadStateDetails details = list.get(i);
                Bundle data = new Bundle();
                data.putSerializable("info", details);
                // 填充数据
                OverlayOptions oopts = createSogMarker(details, data, list.size() - i, getTypeDrawable(details.type));
                if (mBaiduMap != null && oopts != null) {
                    mBaiduMap.addOverlay(oopts); // 添加覆盖物
                }
            }
        }
    }

    /**
     * 根据类型获取图片
     * 
     * @param type
     * @return
     */
    private int getTypeDrawable(int type) {
        // Type 1 and any type outside 1–4 both use the help label.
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
     * 创建路况标注
     */
    private OverlayOptions createSogMarker(RoadStateDetails info, Bundle data, int zIndex, int drawable) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(drawable);
        LatLng ll = new LatLng(info.lat, info.lng);
        // The extraInfo Bundle is what the marker-click listener reads back to build the info
        // window.
        MarkerOptions overlay = new MarkerOptions().position(ll).icon(bitmap).title("a").extraInfo(data)
                .zIndex(zIndex);
        return overlay;
    }

    @Override
    public String getIdentification() {
        // The class name serves as the identification given to each queued task.
        return getLocalClassName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view and the location utility follow the activity lifecycle; on pause they are
        // paused in the opposite order.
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
        // After this, the task manager no longer routes task results to this activity.
        AsynApplication.TaskManager.getInstance().unRegisterUIController(RoadStateMapDetailsActivity.this);
    }

    /**
     * Holds a literal JSON response with a code, paging counts and a report_ld list of three
     * reports, each with position, text, file_ld and userinfo fields.
     */
    String cutCount = "{'code':0,'msg':'','msg_err':'','rows_count':3,'page_cur':1,'page_count':1,'report_ld':[{'reportid':1111,'user_id':10144,'tm':'5\\u5c0f\\u65f6\\u524d','lng':114.064766,'lat':22.510949,'share_num':0,'press_num':0,'discuss_num':0,'content':'Ywywywhwh ','locate':'\\u6df1\\u5733\\u5e02\\u798f\\u7530\\u533a\\u7ea2\\u68c9\\u9053','juli':'\\u9644\\u8fd1','yy':2015,'mm':7,'dd':5,'file_ld':[],'discuss_ld':[],'press_ld':[],'userinfo':{'user_id':10144,'nick_name':'TestUserA','user_pic':'\\/resource\\/user\\/559648a8a4738.jpg','tags':'\\u65c5\\u884c\\u5bb6,\\u5546\\u52a1,\\u65c5\\u6e38'},'typename':'\\u8f66\\u591a\\u62e5\\u6324'},{'reportid':1110,'user_id':10144,'tm':'5\\u5c0f\\u65f6\\u524d','lng':114.064811,'lat':22.511,'share_num':0,'press_num':0,'discuss_num':0,'content':'Sssd ','locate':'\\u6df1\\u5733\\u5e02\\u798f\\u7530\\u533a\\u7ea2\\u68c9\\u9053','juli':'\\u9644\\u8fd1','yy':2015,'mm':7,'dd':5,'file_ld':[{'file_type':'image','fileurl':'trafficereport\\/download?id=120','size':80217}],'discuss_ld':[],'press_ld':[],'userinfo':{'user_id':10144,'nick_name':'TestUserA','user_pic':'\\/resource\\/user\\/559648a8a4738.jpg','tags':'\\u65c5\\u884c\\u5bb6,\\u5546\\u52a1,\\u65c5\\u6e38'},'typename':'\\u8def\\u4e0a\\u89c1\\u95fb'},{'reportid':1109,'user_id':10089,'tm':'13\\u5c0f\\u65f6\\u524d','lng':114.1431,'lat':22.64357,'share_num':0,'press_num':0,'discuss_num':0,'content':'\\u5929\\u6c14\\u4e0d\\u9519','locate':'\\u6df1\\u5733\\u5e02\\u9f99\\u5c97\\u533a\\u4e0b\\u674e\\u5357\\u8def','juli':'\\u7ea616\\u516c\\u91cc','yy':2015,'mm':7,'dd':5,'file_ld':[{'file_type':'image','fileurl':'trafficereport\\/download?id=118','size':34966},{'file_type':'image','fileurl':'trafficereport\\/download?id=119','size':19987}],'discuss_ld':[],'press_ld':[],'userinfo':{'user_id':10089,'nick_name':'TestUserB','user_pic':'\\/resource\\/user\\/defaulticon.png','tags':null},'typename':'\\u8def\\u4e0a\\u89c1\\u95fb'}]}";

}
