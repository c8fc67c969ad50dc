/*
 * Screen for creating a car group or, when started with a "groupInfoBean" extra, editing an
 * existing one. Form values live in view tags (Unix seconds for dates, an Integer member count, an
 * avatar upload path) and in a CTripLocalRecord loaded through ConfigAdo. Once both a start and a
 * destination have been picked, a Baidu driving-route search runs, and its result fills
 * mListLatLng with route points. The header "提交" button runs validateForm and then queues
 * CTripCreateGroupTask, whose doTask reads those tags and calls CTripAdo.createCTripMotorcade. The
 * reply comes back through refreshUI, which saves the record and either opens the group info
 * screen or returns RESULT_OK; initViews must run before setupViews and before the first location
 * request, because it creates the helpers they use.
 */
package com.selritra.soj.activites.bannitongxing;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.selritra.common.ado.CTripAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ctrip.CTripGroupBean;
import com.selritra.common.bean.ctrip.CTripGroupJson;
import com.selritra.common.util.BitmapUtils;
import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.UDateTime;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.SettingUserAddTags;
import com.selritra.soj.activites.roadstate.RoadStateAddFollowActivity;
import com.selritra.soj.adapter.DialogListViewAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.constan.MapMode;
import com.selritra.soj.constan.SOG;
import com.selritra.soj.handler.BitmapHandler;
import com.selritra.soj.handler.ZBitmapBean;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.myinterface.OnSettingContentItemCheckListner;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.SettingContentItem;
import com.selritra.soj.view.SettingUserEdit;
import com.selritra.soj.view.SettingUserItem;
import com.selritra.soj.view.imageview.RectangleImageView;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CTripCreateGroupActivity extends BaseActivity implements BaseHead.More, OnSettingContentItemCheckListner, View.OnClickListener, IUIController, BDLocationUtil.OnLoactionListener {

	private TextView title;
	/**
	 * Unix seconds when the screen opened, with the seconds dropped by getTime; it is the default
	 * start time and the lower bound validateForm enforces for new groups.
	 */
	private long mToday;
	/**
	 * Seconds in one day (60*60*24 = 86400), added to Unix-second times to get the default end
	 * time, e.g. 1,000,000 + 86,400 = 1,086,400.
	 */
	private long mOneDay = 60*60*24;

	private View mGroupHeadLayout;
	private RectangleImageView mGroupHead;//车队头像
	private SettingUserEdit mGroupName;//车队名称
	private SettingUserItem mGroupMaxMember;//车队最大人数
	private EditText groupdescContent;//车队描述
	private SettingUserItem mTags;//车队标签
	private SettingContentItem mAutomaticGroup;//自动建群
	private SettingUserItem mStart;//起点
	private SettingUserItem mFinish;//目的地
	private SettingUserItem mStartDate;//起点日期
    private SettingUserItem mFinishDate;//终点日期
	/**
	 * Request codes for onActivityResult; they must stay distinct from each other and from
	 * GET_LOCATION_START/FINISH so each result reaches its own branch.
	 */
	private static final int USE_CAMERA = 11;
	private static final int PICK_PIC= 22;
	private static final int ACTION_CHAT = 3;

	private Uri uri;
	private PopupWindow mPopWin;
	/**
	 * Used both as the task id when queueing CTripCreateGroupTask and as the id refreshUI matches
	 * against, so the two must stay equal.
	 */
	private static final int SELECTAVATAR_OPERATION = 1;
	private static final int TAGS_OPERATION = 2;
	private CTripAdo mCTripAdo;
	private CTripLocalRecord mCTripLocalRecord;
	private String[] mMemberCounts;
	private int mAvatar = 1;
	/**
	 * Stays -1 for a new group; initData sets it to the edited group's id, and validateForm,
	 * refreshUI and the create call all branch on whether it is above zero.
	 */
	private int groupId = -1;

	private RoutePlanSearch mRouteSearch;
	public static final int GET_LOCATION_START = 100;
	public static final int GET_LOCATION_FINISH = 101;
	/**
	 * Start and terminal points of the last planned route, replaced on each successful driving
	 * search.
	 */
	private MapCoordInfo startCoordInfo = new MapCoordInfo();
	private MapCoordInfo terminalCoordInfo = new MapCoordInfo();
	private BDLocationUtil mBDLocationUtil;
	/**
	 * Only the driving callback does work; walking and transit searches are never requested here.
	 */
	OnGetRoutePlanResultListener routePlaneListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
		}
		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {//驾车
			// A null or failed search does nothing, so mListLatLng keeps whatever points an
			// earlier successful plan left.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {	
			}else{
            	// A successful search with no route lines only shows a prompt and also leaves
            	// mListLatLng as it was.
            	if (result.getRouteLines().size() <= 0) {
					showInfoPrompt("路线规划失败");
				} else {
					// Only the first route line is used; any alternatives the search returns are
					// ignored.
					DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
	            	ZXHLog.d("888", "RouteLines size : "+result.getRouteLines().size());
	            	mListLatLng.clear();
	            	startCoordInfo = new MapCoordInfo();
	            	startCoordInfo.lng = drivingRouteLine.getStarting().getLocation().longitude;
	            	startCoordInfo.lat = drivingRouteLine.getStarting().getLocation().latitude;
	            	// Points go into mListLatLng in route order: start, then each step entrance
	            	// from printStep, then terminal. The list is cleared first, so a later plan
	            	// replaces earlier points.
	            	mListLatLng.add(startCoordInfo);
                    String llStart = String.format("起点信息 : %s ; lat : %s ; lng : %s", drivingRouteLine.getStarting().getTitle(),startCoordInfo.lat,startCoordInfo.lng);
                    ZXHLog.d("System.out",  llStart);
                    printStep(result.getRouteLines().get(0).getAllStep());
                    terminalCoordInfo = new MapCoordInfo();
                    terminalCoordInfo.lng = drivingRouteLine.getTerminal().getLocation().longitude;
                    terminalCoordInfo.lat = drivingRouteLine.getTerminal().getLocation().latitude;
                    mListLatLng.add(terminalCoordInfo);
                    String llEnd = String.format("终点信息 : %s ; lat : %s ; lng : %s", drivingRouteLine.getTerminal().getTitle(),terminalCoordInfo.lat,terminalCoordInfo.lng);
                    ZXHLog.d("System.out", llEnd);
				}
            	
            }
		}
	};
    /**
     * Route points sent with the create request; it is empty until a driving plan succeeds.
     */
    private List<MapCoordInfo> mListLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctrip_creategroup);
		initActivityExtend(R.string.chezhuqun_create_title,this);
		initViews();
		setupViews();
		// Edit mode when the extras carry a group bean; otherwise a fresh group starts from the
		// device's current location.
		if (getExtrasData() != null && getExtrasData().getSerializable("groupInfoBean")!=null) {
			CTripGroupBean groupInfoBean = (CTripGroupBean) getExtrasData().getSerializable("groupInfoBean");
			initData(groupInfoBean);
		} else {
			// Request code 16 is echoed back as the first element of objs, and onBDLocationSuccess
			// uses it to fill the start field.
			mBDLocationUtil.reqeusetLocation(16);
		}

	}
	
	@Override
	public void initViews() {
		//TaskManager注册
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		title = (TextView) find(R.id.head_title);
		mGroupHeadLayout = (View) find(R.id.grouphead_layout);
		mGroupName = (SettingUserEdit) find(R.id.groupname_edit);
		mGroupMaxMember = (SettingUserItem) find(R.id.max_groupman);
		mGroupHead = (RectangleImageView) find(R.id.grouphead);
		mTags = (SettingUserItem) find(R.id.tags_item);
		mAutomaticGroup = (SettingContentItem) find(R.id.automatic_group_item);
		mStart = (SettingUserItem) find(R.id.start_item);
		mFinish = (SettingUserItem) find(R.id.finish_item);
		mStartDate = (SettingUserItem) find(R.id.start_date);
		mFinishDate = (SettingUserItem) find(R.id.end_date);
		groupdescContent = (EditText) find(R.id.groupdesc_edit);
		mAutomaticGroup.setSettingContentItemCheckListner(this);
		// The locally stored record is reused as the form's working state; its locations,
		// descriptions and times are overwritten as the user edits.
		mCTripLocalRecord = ConfigAdo.getCTripRecord(CTripCreateGroupActivity.this);
		mCTripAdo = new CTripAdo(this);
		mMemberCounts = getResources().getStringArray(R.array.ctrip_groupmembers);
		mRouteSearch = RoutePlanSearch.newInstance();
		mListLatLng = new ArrayList<MapCoordInfo>();
		mAutomaticGroup.setSettingContentItemCheckListner(this);
		//创建车队的起点终点设置
		mRouteSearch.setOnGetRoutePlanResultListener(routePlaneListener);
		
		// Example: if the screen opens at 12:34:56, getTime returns the seconds for 12:34:00.
		mToday =getTime();
		mStartDate.setContentText(UDateTime.getFormatDate(mToday, "yyyy-MM-dd HH:mm"));
		// This text uses the untruncated current time plus one day, but setupViews then replaces
		// it with the record's end time of mToday + mOneDay.
		int tomorrow = (int) ((int)UDateTime.getNowUnixTime() + mOneDay);
		mFinishDate.setContentText(UDateTime.getFormatDate(tomorrow,"yyyy-MM-dd HH:mm"));
		
		// The date fields keep their Unix-second values in the content view's tag; validateForm,
		// getStartEndTime and doTask parse them back with Integer.parseInt(toString()).
		mStartDate.getContent().setTag(mToday);
		mFinishDate.getContent().setTag((int)(mToday + mOneDay));
		// Default record times; getStartEndTime overwrites them only when a tag holds an Integer,
		// as DateTimeListener stores.
		mCTripLocalRecord.starttime = (int) mToday;
		mCTripLocalRecord.endtime = (int) (mToday + mOneDay);
		// Created last, but before onCreate asks for a location, which needs this helper to exist.
		mBDLocationUtil  = BDLocationUtil.newInstance(getApplicationContext(), this);
	}
	@Override
	public void setupViews() {
		mGroupHead.setmRectangleRaduis(10);
		// The first member-count option is shown, but the tag is set to 20 separately; doTask
		// sends the tag, so the two only match when the first option reads as 20.
		mGroupMaxMember.getContent().setText(mMemberCounts[0]);
		mGroupMaxMember.getContent().setTag(20);
		mStart.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		mStartDate.setOnClickListener(this);
		mFinishDate.setOnClickListener(this);
		mStartDate.getContent().setText(UDateTime.getFormatDate(mCTripLocalRecord.starttime, "yyyy-MM-dd HH:mm"));
		mFinishDate.getContent().setText(UDateTime.getFormatDate(mCTripLocalRecord.endtime, "yyyy-MM-dd HH:mm"));

		mGroupHeadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so the full-screen avatar menu is not covered.
				hideKeybroad();
				showItemPopupWindow();
			}
		});
		mTags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tags = mTags.getContentText();
				// The current tag text is passed as "label" so the tag picker can preselect it;
				// the picker answers under TAGS_OPERATION with a "Content" extra.
				Bundle data = getExtrasNewData();
				data.putString("title", getString(R.string.chezhuqun_choosegrouptags));
				data.putString("label", tags);
				redirectActivityForResult(SettingUserAddTags.class, data, TAGS_OPERATION);
			}
		});
		mGroupMaxMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog(mMemberCounts);
			}
		});
	}
	/**
	 * Fills the form from an existing group. Start and destination become unclickable, so the
	 * record's locations are never set in edit mode, which is why validateForm skips the location
	 * checks when groupId is above zero.
	 */
	private void initData(CTripGroupBean info) {
		groupId = info.group_id;
		title.setText(info.group_name+"编辑");
		setImage(mGroupHead, info.group_pic, BitmapCreator.newInstance(this));
		mGroupName.setContentText(info.group_name);
		mStart.setContentText(info.start_loc);
		mFinish.setContentText(info.dest_loc);
		mFinish.setClickable(false);
		mStart.setClickable(false);
		mStartDate.setContentText(UDateTime.getFormatDate(info.start_date, "yyyy-MM-dd HH:mm"));
		mFinishDate.setContentText(UDateTime.getFormatDate(info.end_date, "yyyy-MM-dd HH:mm"));
		mStartDate.getContent().setTag(info.start_date);
		mFinishDate.getContent().setTag((int)(info.end_date));
		// Tags are stored comma-separated but shown with "、", e.g. "a,b" shows as "a、b"; doTask
		// sends the text as shown.
		mTags.setContentText(info.tags.replaceAll(",", "、"));
		groupdescContent.setText(info.group_desc);
	}


	  /**
	   * Despite its name, this builds the date-time picker; this overload uses the current moment
	   * as the earliest time that can be chosen.
	   */
	  private SlideDateTimePicker generateDateTimeListener(SettingUserItem item,Date initDate) {
	        return generateDateTimeListener(item, initDate, new Date(System.currentTimeMillis()));
	    }
	 private SlideDateTimePicker generateDateTimeListener(SettingUserItem item,Date initDate,Date minDate) {
	        return new SlideDateTimePicker.Builder(getSupportFragmentManager())
	                .setListener(new DateTimeListener(item))
	                .setInitialDate(initDate)
	                .setIs24HourTime(true)
	                .setMinDate(minDate)
	                .build();
	    }
	 /**
	  * Returns the current Unix time in seconds, cut to the minute by formatting to "yyyy-MM-dd
	  * HH:mm" and parsing back; if parsing fails, the untruncated current date is used.
	  */
	 private int getTime() {
	        Date date = new Date();
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm", Locale.getDefault());
			String d = simpleDateFormat.format(date);
			try {
				date = simpleDateFormat.parse(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			 int time = (int) (date.getTime()/1000);
	        ZXHLog.d("System.out", time);
            return time;
	}
	/**
	 * Writes the chosen time to both the visible text and the tag of the given item, storing the
	 * tag as Integer seconds; getStartEndTime accepts only that type.
	 */
	class DateTimeListener extends SlideDateTimeListener {

	        private SettingUserItem item;
	        private DateTimeListener(SettingUserItem item){
	        	this.item = item;
	        };

	        @Override
	        public void onDateTimeSet(Date arg0) {

	            item.getContent().setText(UDateTime.getFormatDate(arg0.getTime()/1000, "yyyy-MM-dd HH:mm"));
	            int t = (int) (arg0.getTime()/1000);
	            item.getContent().setTag(t);
	        }
	    }

	  @Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		  // An empty or missing objs list carries no request code and is ignored.
		  if (objs == null || objs.size() <=0) {
			} else {
				int requestCode = (Integer) objs.get(0);
				if (requestCode <=0) {
					ZXHLog.d("888", "no requestCode ");
				} else {
					// Only request 16, sent from onCreate for a new group, fills the start field
					// and the record's start location and description.
					if (requestCode == 16) {
						//刷新选中点
						mStart.setContentText(BDLocationUtil.generateAddressDesc(locate));
						mCTripLocalRecord.self_start_loc = locate;
						mCTripLocalRecord.start_desc = BDLocationUtil.generateAddressDesc(locate);
					} 
				}
				
			}
	}
	  @Override
	public void onBDLocationFaild(List<Object> objs) {
	}
	/**
	 * Adds the entrance point of each driving step to mListLatLng, in order, between the start
	 * point and the terminal point the route callback adds.
	 */
	private void printStep(List<DrivingRouteLine.DrivingStep> list) {
		for (int i = 0; i < list.size() ; i++) {
			DrivingRouteLine.DrivingStep step = list.get(i);
			MapCoordInfo coordInfo = new MapCoordInfo();
			coordInfo.lng = step.getEntrace().getLocation().longitude;
			coordInfo.lat = step.getEntrace().getLocation().latitude;
			mListLatLng.add(coordInfo);
			String str = String.format("lat : %s ; lng : %s ; ", "" + coordInfo.lat, ""+coordInfo.lng);
	        ZXHLog.d("System.out",  str);
		}
	}
	  /** 车队最大人数 */
	protected void showAddDialog(String[] itemArray) {
        // The dialog is shown before setContentView on its window, since findViewById on that
        // window only finds the list after this layout is applied.
        final AlertDialog ad1 = new AlertDialog.Builder(this).create(); 
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
        ad1.setView(textEntryView, 0, 0, 0, 0);
        ad1.setCancelable(true);
        ad1.show();
        ad1.getWindow().setContentView(R.layout.dialog_listview);
		ListView list = (ListView) ad1.getWindow().findViewById(R.id.list);
	    DialogListViewAdapter dialogListViewAdapter = new DialogListViewAdapter(itemArray, getApplicationContext());
	    list.setAdapter(dialogListViewAdapter);
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				String howMuch = (String) parent.getItemAtPosition(position);//获取点击条目的值
			     mGroupMaxMember.setContentText(howMuch);
			     // The first CJK character is stripped before parsing, e.g. an item "50人" gives
			     // the tag 50; the text shows the item as is.
			     mGroupMaxMember.getContent().setTag(Integer.parseInt(howMuch.replaceFirst("[\u4E00-\u9FA5]","")));
			     ad1.dismiss();
			}
			
		});
	}
	@Override
	public void onReplyReceived(Serializable reply) {
		// A reply from the task framework also closes the progress dialog opened on submit.
		super.onReplyReceived(reply);
		this.hideProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera branch is handled separately below because the camera result can arrive with
		// no Intent; it uses the uri already made in createImageUri.
		if (data != null && requestCode != USE_CAMERA) {
			if(requestCode==TAGS_OPERATION && resultCode==RESULT_OK){
				String tags = data.getExtras().getString("Content");
				mTags.setContentText(tags);
			}else if (requestCode == ACTION_CHAT) {
				setResult(RESULT_OK);
				finish();
			}else if(requestCode==PICK_PIC){
				if(data!=null)
					uri = data.getData();
				if(uri!=null){
					// The compressed upload path is kept in the avatar view's tag, which doTask
					// reads; without a chosen picture the tag stays unset.
					String address = getImgPath(mGroupHead, uri);
					mGroupHead.setTag(address);
				}
			}else if(requestCode==GET_LOCATION_START && resultCode==RESULT_OK){
				// The location picker returns the point under "mudidi" and its readable address
				// under "addressdesc" for both start and destination.
				LocateBaseInfo info = (LocateBaseInfo) data.getExtras().getSerializable("mudidi");
				String infoStr = data.getExtras().getString("addressdesc");
				mStart.setContentText(infoStr);
				mCTripLocalRecord.self_start_loc = info;
				mCTripLocalRecord.start_desc = infoStr;
				// A route is planned only when both ends are known, so whichever end is picked
				// second starts the search, and picking either again plans a new route.
				if (mCTripLocalRecord.self_end_loc != null) {
					start2PlanDrivingLine(mCTripLocalRecord.self_start_loc, mCTripLocalRecord.self_end_loc);
				}
			} else if (requestCode == GET_LOCATION_FINISH && resultCode == RESULT_OK) {
                LocateBaseInfo info = (LocateBaseInfo) data.getExtras().getSerializable("mudidi");
				String infoStr = data.getExtras().getString("addressdesc");
				mFinish.setContentText(infoStr);
				mCTripLocalRecord.self_end_loc = info;
				mCTripLocalRecord.dest_desc = infoStr;
				if (mCTripLocalRecord.self_start_loc != null) {
					start2PlanDrivingLine(mCTripLocalRecord.self_start_loc, mCTripLocalRecord.self_end_loc);
				}
			}
		}else if(requestCode==USE_CAMERA){
			if(resultCode==RESULT_OK){
				String address = getImgPath(mGroupHead, uri);
				mGroupHead.setTag(address);
			}
		}
	}
	/**
	 * Starts an asynchronous driving search from start to end using the distance-first policy; the
	 * result arrives in routePlaneListener.
	 */
	private void start2PlanDrivingLine(MapCoordInfo sll, MapCoordInfo ell) {
		
		LatLng lngStart = new LatLng(sll.lat, sll.lng);
		LatLng lngEnd = new LatLng(ell.lat, ell.lng);
		PlanNode stNode = PlanNode.withLocation(lngStart);
		PlanNode enNode = PlanNode.withLocation(lngEnd);
		//开始路线规划
		mRouteSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
	}
	/**
	 * 获取规范化地址
	 */
	private String getImgPath(ImageView mImage, Uri uri) {
		// The content Uri is turned into a file path, and the cached copy is named from a hash of
		// that path, so the same source always maps to the same .jpg in UFile.CACHE_CARLOG.
		String path = GetPathFromUri4kitkat.getPath(getApplicationContext(), uri);
		String uploadPath = UFile.CACHE_CARLOG + "/" + BitmapUtils.toRegularHashCode(path) + ".jpg";
		ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(path, uploadPath);
		// The small bitmap is shown at once, while the returned uploadPath is what gets sent.
		mImage.setImageBitmap(bean.bmSmall);
		return bean.uploadPath;
	}
	@Override
	public void initExtend(View more,TextView extend,ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extend.setText("提交");
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled during validation and enabled again on both outcomes,
				// before the task is queued.
				more.setEnabled(false);
				boolean isPass = validateForm();
				if (isPass) {
					showProgressDialog();
					more.setEnabled(true);
					AsynApplication.TaskManager.getInstance().addTask(new CTripCreateGroupTask(SELECTAVATAR_OPERATION, getIdentification()));
				}else{
					more.setEnabled(true);
				}	
			}

		});
	}
	private boolean validateForm() {
		// Sync the record's start and end times from the date tags before they are checked.
		getStartEndTime();
		if (groupId <= 0) {
			// A latitude of 0 counts as no location picked, as does a null location.
			if (mCTripLocalRecord.self_start_loc == null || mCTripLocalRecord.self_start_loc.lat == 0) {
				showInfoPrompt(R.string.ctrip_chufadierror);
				return false;
			} else if (mCTripLocalRecord.self_end_loc == null || mCTripLocalRecord.self_end_loc.lat == 0) {
				showInfoPrompt(R.string.ctrip_mudidierror);
				return false;
			}else if (mCTripLocalRecord.starttime==0) {
				showInfoPrompt(R.string.ctrip_starttimeerror);
				return false;
			}else if (mCTripLocalRecord.endtime==0) {
				showInfoPrompt(R.string.ctrip_endtimeerror);
				return false;
			}else if(Integer.parseInt(mStartDate.getContent().getTag().toString())<mToday){
				showInfoPrompt(R.string.ctrip_startdate_err);
				return false;
			}else if(Integer.parseInt(mFinishDate.getContent().getTag().toString())<Integer.parseInt(mStartDate.getContent().getTag().toString())){
				showInfoPrompt(R.string.ctrip_enddate_err);
				return false;
			} 
		} else {
			// In edit mode only the dates are checked: both must be non-zero and the end must not
			// be earlier than the start; no lower bound applies to the start.
			int startDate = Integer.parseInt(mStartDate.getContent().getTag().toString());
			int endDate = Integer.parseInt(mFinishDate.getContent().getTag().toString());
			
			if (startDate == 0) {
				showInfoPrompt(R.string.ctrip_starttimeerror);
				return false;
			}
			if (endDate == 0) {
				showInfoPrompt(R.string.ctrip_endtimeerror);
				return false;
			}
			if(endDate < startDate){
				showInfoPrompt(R.string.ctrip_enddate_err);
				return false;
			} 
		}

		if(TextUtils.isEmpty(mGroupName.getContentText())){
			showInfoPrompt(R.string.ctrip_type_motorcadename);
		}else if(TextUtils.isEmpty(mTags.getContentText()) || mTags.getContentText().equalsIgnoreCase("请选择车队标签")){
			showInfoPrompt(R.string.ctrip_type_tags);
		}else{
			return true;
		}
		return false;
	}

	private void getStartEndTime() {
		// Only Integer tags are copied, the type DateTimeListener writes; a tag of another type
		// leaves the earlier record value in place.
		if (mStartDate.getContent().getTag() instanceof Integer) {
			mCTripLocalRecord.starttime = Integer.parseInt(mStartDate.getContent().getTag().toString());
		}

		if(mFinishDate.getContent().getTag() instanceof Integer){
			mCTripLocalRecord.endtime = Integer.parseInt(mFinishDate.getContent().getTag().toString());	
		}
		// Logs both times as raw seconds and as formatted dates.
		ZXHLog.v("NewGroupTime","startTime===>"+mCTripLocalRecord.starttime+":  "+UDateTime.getFormatDate(mCTripLocalRecord.starttime, "yyyy-MM-dd HH:mm"));
		ZXHLog.v("NewGroupTime","endTime=====>"+mCTripLocalRecord.endtime+":  "+UDateTime.getFormatDate(mCTripLocalRecord.endtime, "yyyy-MM-dd HH:mm"));
	}

	@Override
	public void check(SettingContentItem settingContentItem,boolean isCheck) {}

	@Override
	public void refreshUI(int id, Object params) {
		this.hideProgressDialog();
		// A null result, e.g. when the request produced nothing, shows the no-data prompt after
		// the progress dialog is closed.
		if (params == null) {
			showInfoPrompt(R.string.nodata);
		} else {
			if(id==SELECTAVATAR_OPERATION){
				CTripGroupJson json = (CTripGroupJson) params;
				// Code 0 is success; 401 shows the bad-token dialog; any other code shows the
				// server's msg.
				if(json.code==0){
					mCTripLocalRecord.group_data.group_id = json.data.group_id;
					mCTripLocalRecord.group_data.group_name = mGroupName.getContentText();
					mCTripLocalRecord.group_data.user_id = UserBean.uid;

					// The updated record, with the new group id, name and owner, is saved through
					// ConfigAdo as its string form.
					ConfigAdo.saveCTripRecord(getApplicationContext(),mCTripLocalRecord.toString());
					// A new group broadcasts "CTRIP_CREATE_GROUP_SUCCESS" and opens the group info
					// screen; an edit only returns RESULT_OK to the caller. In both cases this
					// screen then finishes.
					if (groupId <= 0) {
						sendBroadcast(new Intent("CTRIP_CREATE_GROUP_SUCCESS"));
						Bundle data = getExtrasNewData();
						data.putString("group_name", mGroupName.getContentText());
						data.putInt("group_id", json.data.group_id);
						redirectActivity(CTripGroupInfoActivity.class,data);
					} else {
						setResult(RESULT_OK);
					}
					finish();
					finishActivtyAnim();
					
				} else if (json.code == 401) {
					AsynApplication.getInstance().showBadTokenDialog(mContext, this);
				}  else {
					showInfoPrompt(json.msg);
				}
			}
		}
	}
    /**
     * 弹出头像图片选择框
     */
    private void showItemPopupWindow() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pic_bottom_menu_dialog, null);
		Button btnCamera = (Button) layout.findViewById(R.id.camera_btn);
		Button btnPicture = (Button) layout.findViewById(R.id.picture_btn);
		Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);
		//拍照
		btnCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				useCameraTakePic();
				mPopWin.dismiss();
			}
		});
		//选择图片
		btnPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pickPicture();
				mPopWin.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopWin.dismiss();
			}
		});
		// The popup is sized to the whole decor view and focusable; the background drawable is set
		// so that touches outside it can dismiss it.
		mPopWin = new PopupWindow(layout, this.getWindow().getDecorView().getWidth(), this.getWindow().getDecorView().getHeight(), true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
    private void pickPicture() {
    	AsynApplication.getInstance().pickPicture(this,PICK_PIC);
	}
    /**
     * 调用相机
     */
	private void useCameraTakePic() {
		// The camera is used only when external storage is present, because the photo is saved to
		// external media.
		if (UFile.isExCardExist()) {
			createImageUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, USE_CAMERA);
		} else {
			showInfoPrompt("sdcard无效或没有插入");
		}
	}
	/**
	 * Inserts a new external MediaStore image entry with a random eight-character name and keeps
	 * its Uri in uri for the camera to write into; the File is used only to create its parent
	 * directory.
	 */
	private void createImageUri() {
        String picName = Util.GetGUID(8) + ".jpg";
		File cameraFile = new File(UFile.CACHE_CARLOG, "/" + picName);
		cameraFile.getParentFile().mkdirs();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, picName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, picName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Background job for the create or edit request; it holds no data of its own and reads
	 * everything from the activity's views and record when doTask runs.
	 */
	class CTripCreateGroupTask extends ITask {
		private static final int ACTION_HTTP_CREATEMOTORCADE = 1;
		public CTripCreateGroupTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object info = null;
			if (mId == SELECTAVATAR_OPERATION) {
				// Dates and member count come from the view tags set by the pickers and dialogs,
				// not from the displayed text.
				int startDate = Integer.parseInt(mStartDate.getContent().getTag().toString());
				int endDate = Integer.parseInt(mFinishDate.getContent().getTag().toString());
				// The auto-group switch maps to the OPEN or CLOSE group type value.
				int type = (mAutomaticGroup.isChecked())?SOG.CTrip.Group.OPEN.getValue():SOG.CTrip.Group.CLOSE.getValue();

				int memberCount = (Integer)mGroupMaxMember.getContent().getTag();
				String picAddress = (String) mGroupHead.getTag();
                String ctripDesc = groupdescContent.getText().toString();
				ZXHLog.v("CreateGroupLoc", "Start"+mCTripLocalRecord.self_start_loc.toString());
				ZXHLog.v("CreateGroupLoc", "End"+mCTripLocalRecord.self_end_loc.toString());
				// groupId is sent as is, so -1 asks for a new group and a positive id asks to
				// update that group.
				info = mCTripAdo.createCTripMotorcade(groupId,picAddress,ctripDesc,mGroupName.getContentText(),memberCount,mTags.getContentText(), type,
						mCTripLocalRecord.self_start_loc, mCTripLocalRecord.self_end_loc, startDate, endDate,mCTripLocalRecord.start_desc,
						mCTripLocalRecord.dest_desc, mListLatLng);
			}
			return info;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v == mStart) {
			Bundle data = getExtrasNewData();
			data.putString("hint1", getString(R.string.ctrip_type_startloc));
			data.putSerializable("mode", MapMode.SELECT_ONELOCATION);
			data.putString("title", getString(R.string.select_start));
			data.putBoolean("nomap", true);
			redirectActivityForResult(RoadStateAddFollowActivity.class, data, GET_LOCATION_START);
		} else if (v == mFinish) {
			Bundle data = getExtrasNewData();
			data.putString("hint1", getString(R.string.ctrip_type_endloc));
			data.putSerializable("mode", MapMode.SELECT_ONELOCATION);
			data.putBoolean("nomap", true);
			data.putString("title", getString(R.string.select_finish));
			data.putInt("marker", R.drawable.zd);
			redirectActivityForResult(RoadStateAddFollowActivity.class, data, GET_LOCATION_FINISH);
		} else if (v == mStartDate) {
			generateDateTimeListener(mStartDate, new Date(mToday * 1000)).show();
		} else if (v == mFinishDate) {
			generateDateTimeListener(mFinishDate, new Date((mToday + mOneDay) * 1000)).show();
		}
	}
	@Override
	public String getIdentification() {
		// The activity's local class name is used as the identification when the task is queued.
		return getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering the controller and destroying the route search stop callbacks from
		// reaching a closed screen and free the search instance made in initViews.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
		mRouteSearch.destroy();
	}
}
