/*
 * Lets the user choose a start point, a destination and start and end times, then submits a
 * driving trip line through a background task. initViews registers the activity with the task
 * manager and creates the record, route search and point list, and setupViews wires the listeners
 * and seeds default times of now (rounded to the minute) and one day later. Each location picked
 * in onActivityResult is stored in mCTripLocalRecord, and once both ends are known a driving route
 * search fills mListLatLng. The confirm button validates the input and queues CTripCreateLineTask,
 * and refreshUI chooses the next screen from the server response.
 */
package com.selritra.soj;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.selritra.common.bean.ctrip.CTripRecordJson;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.chat.CTripChatActivity;
import com.selritra.soj.constan.MapMode;
import com.selritra.soj.constan.SOG;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.myinterface.OnSettingContentItemCheckListner;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.SettingContentItem;
import com.selritra.soj.view.SettingUserItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CTripCreateLineActivity extends BaseFragmentActivity implements
		BaseHead.More, OnSettingContentItemCheckListner, View.OnClickListener,
		IUIController {

	private SettingUserItem mStart;
	private SettingUserItem mFinish;
	private SettingUserItem mStartDate;
	private SettingUserItem mFinishDate;
	private SettingContentItem mAutomaticGroup;
	private Button mDetermine;
	/**
	 * Current time in Unix seconds, truncated to the minute by getTime(); it is the default start
	 * time and the earliest start time valideParams accepts.
	 */
	private long mToday;
	/**
	 * Seconds in one day, added to second-based timestamps, so it must be multiplied by 1000
	 * before building a Date.
	 */
	private long mOneDay = 86400;
	/**
	 * Request codes sent with redirectActivityForResult and matched again in onActivityResult to
	 * tell which end was picked.
	 */
	public static final int GET_LOCATION_START  = 10 ;
	public static final int GET_LOCATION_FINISH = 11;
	private CTripAdo mCTripAdo;
	/**
	 * Collects the chosen locations, descriptions and times, and later the ctrip_id and group data
	 * returned by the server.
	 */
	private CTripLocalRecord mCTripLocalRecord;
	private RoutePlanSearch  mRouteSearch;
	/**
	 * Route points in order: the route start, each step's entrance, then the terminal. Cleared on
	 * every successful route result and sent along with createLine.
	 */
	private List<MapCoordInfo> mListLatLng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctrip_createline);
		initActivityExtend(R.string.ctrip_title, this);
		initViews();
		setupViews();
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {

	}
	
	@Override
	public void initViews() {
		// Registration lets the task manager deliver results to refreshUI; onDestroy undoes it.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mStart = (SettingUserItem) find(R.id.start_item);
		mFinish = (SettingUserItem) find(R.id.finish_item);
		mStartDate = (SettingUserItem) find(R.id.start_date);
		mFinishDate = (SettingUserItem) find(R.id.end_date);
		mAutomaticGroup = (SettingContentItem) find(R.id.automatic_group_item);
		mDetermine = (Button) find(R.id.determine);
		mCTripLocalRecord = new CTripLocalRecord();
		mCTripAdo = new CTripAdo(this);
		// Must exist before setupViews attaches routePlaneListener to it.
		mRouteSearch = RoutePlanSearch.newInstance();
		mListLatLng  = new ArrayList<MapCoordInfo>();
	}
	
	@Override
	public void setupViews() {
		mStart.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		mStartDate.setOnClickListener(this);
		mFinishDate.setOnClickListener(this);
		mDetermine.setOnClickListener(this);
		mAutomaticGroup.setSettingContentItemCheckListner(this);
		mRouteSearch.setOnGetRoutePlanResultListener(routePlaneListener);
		mToday = getTime();
		mStartDate.setContentText(UDateTime.getFormatDate(mToday, "yyyy-MM-dd HH:mm"));
		// The label is built from UDateTime.getNowUnixTime() plus one day, while the tag and
		// endtime below use mToday plus one day.
		int tomouow = (int) (UDateTime.getNowUnixTime() + mOneDay);
		mFinishDate.setContentText(UDateTime.getFormatDate(tomouow, "yyyy-MM-dd HH:mm"));
		// The tags hold the chosen times in seconds and are parsed back by valideParams and
		// doTask. mToday is a long, so this tag is boxed as a Long, and getStartEndTime skips it
		// until the picker replaces it with an Integer; until then starttime keeps the value set
		// below.
		mStartDate.getContent().setTag(mToday);
		mFinishDate.getContent().setTag((int)(mToday + mOneDay));
		mCTripLocalRecord.starttime = (int) mToday ;
		mCTripLocalRecord.endtime  = (int) (mToday + mOneDay);
	}
	
	/**
	 * 
	 * 获得当前时间精确到分钟
	 */
	private int getTime() {
		// Formats now to minute precision and parses it back to drop seconds and milliseconds,
		// e.g. 10:15:42.300 becomes 10:15:00. If parsing throws, date keeps the unrounded current
		// time.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String dateString = format.format(date);
		try {
			date = format.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int dateTime = (int) (date.getTime() / 1000);
		System.out.println(dateTime);
		return dateTime;
	}
	
	/**
	 *使用百度路径规划API获得两点之间的路线规划
	 */
	private void start2PlanDrivingLine(MapCoordInfo sll,MapCoordInfo ell){
		// The search result arrives asynchronously in routePlaneListener, not as a return value.
		LatLng start = new LatLng(sll.lat, sll.lng);
		LatLng end = new LatLng(ell.lat, ell.lng);
		PlanNode stNode = PlanNode.withLocation(start);
		PlanNode enNode = PlanNode.withLocation(end);
		mRouteSearch.drivingSearch((new DrivingRoutePlanOption())
		   .from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
	}
	
	/**
	 * 
	 * 监听百度获得两点之间路径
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
			// A failed search does nothing here, so mListLatLng keeps the points from any earlier
			// successful search.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				MapCoordInfo startCoordInfo ;
				MapCoordInfo terminalCoordInfo ;
				if (result.getRouteLines().size() > 0) {
					// Only the first route line is used; any others are ignored.
					DrivingRouteLine kk = result.getRouteLines().get(0);
					ZXHLog.d("888", "RouteLines size : "+result.getRouteLines().size());
					// Clearing first keeps points from an earlier start/destination pair from
					// mixing into the new route.
					mListLatLng.clear();
					startCoordInfo = new MapCoordInfo();
					startCoordInfo.lng = kk.getStarting().getLocation().longitude;
					startCoordInfo.lat = kk.getStarting().getLocation().latitude;
					mListLatLng.add(startCoordInfo);
					String LatLngStart = String.format("起点信息 : %s ; lat : %s ; lng : %s", kk.getStarting().getTitle() ,startCoordInfo.lat ,startCoordInfo.lng);
					System.out.println(LatLngStart);
					// Runs between adding the start and the terminal, so the step entrances land
					// in the middle of mListLatLng.
					printStep(result.getRouteLines().get(0).getAllStep());
					terminalCoordInfo = new MapCoordInfo();
					terminalCoordInfo.lng = kk.getTerminal().getLocation().longitude;
					terminalCoordInfo.lat = kk.getTerminal().getLocation().latitude;
					mListLatLng.add(terminalCoordInfo);
					String LatLngTerminal = String.format("终点信息 : %s ; lat : %s ; lng : %s", kk.getTerminal().getTitle() ,terminalCoordInfo.lat ,terminalCoordInfo.lng);
					System.out.println(LatLngTerminal);
				}else{
					// Reached only when the search succeeded but returned no route lines.
					showInfoPrompt("路线规划失败");
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches read the picked location from the "mudidi" extra and its text from
		// "addressdesc". A route is planned only once both ends are set, and picking either end
		// again plans it again.
		if (data != null) {
			if (requestCode == GET_LOCATION_START && resultCode==RESULT_OK) {
				LocateBaseInfo mLocateBaseInfo = (LocateBaseInfo) data.getExtras().getSerializable("mudidi");
				String startDesc = data.getExtras().getString("addressdesc");
				mStart.setContentText(startDesc);
				mCTripLocalRecord.self_start_loc = mLocateBaseInfo;
				mCTripLocalRecord.start_desc = startDesc;
				if (mCTripLocalRecord.self_end_loc != null) {
					start2PlanDrivingLine(mCTripLocalRecord.self_start_loc, mCTripLocalRecord.self_end_loc);
				}
			}
			if (requestCode == GET_LOCATION_FINISH  && resultCode==RESULT_OK) {
				LocateBaseInfo mLocateBaseInfo = (LocateBaseInfo) data.getExtras().getSerializable("mudidi");
				String finishDesc = data.getExtras().getString("addressdesc");
				mFinish.setContentText(finishDesc);
				mCTripLocalRecord.self_end_loc = mLocateBaseInfo;
				mCTripLocalRecord.dest_desc = finishDesc;
				if (mCTripLocalRecord.self_start_loc != null) {
					start2PlanDrivingLine(mCTripLocalRecord.self_start_loc, mCTripLocalRecord.self_end_loc);
				}
			}
		}
	}
	
	@Override
	public void check(SettingContentItem settingContentItem, boolean isChecked) {
		// There are no cases, so toggling the group item does nothing here; its state is read
		// later through isChecked().
		switch (settingContentItem.getId()) {
		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		if (v == mStart) {
			// Both location buttons open RoadStateAddFollowActivity in single-location mode with
			// their own hint and title; only the destination passes a marker drawable.
			Bundle mBundle = getExtrasNewData();
			mBundle.putString("hint1", getString(R.string.ctrip_type_startloc));
			mBundle.putSerializable("mode",
					MapMode.SELECT_ONELOCATION);
			mBundle.putString("title", getString(R.string.select_start));
			redirectActivityForResult(RoadStateAddFollowActivity.class, mBundle, GET_LOCATION_START);
		} else if (v == mFinish) {
			Bundle mBundle = getExtrasNewData();
			mBundle.putString("hint1", getString(R.string.ctrip_type_endloc));
			mBundle.putSerializable("mode",
					MapMode.SELECT_ONELOCATION);
			mBundle.putString("title", getString(R.string.select_finish));
			mBundle.putInt("marker", R.drawable.zd);
			redirectActivityForResult(RoadStateAddFollowActivity.class,mBundle, GET_LOCATION_FINISH);
		} else if (v == mStartDate) {
			// The pickers always open at the default times (mToday and mToday plus one day,
			// converted to milliseconds), not at the times already chosen.
			generateDateTimeListener(mStartDate, new Date(mToday*1000)).show();
		} else if (v == mFinishDate) {
			generateDateTimeListener(mFinishDate, new Date((mToday+mOneDay)*1000)).show();
		} else if (v == mDetermine) {
			boolean isPass = valideParams();
			if (isPass) {
				showProgressDialog();
				// Task id 0 matches ACTION_HTTP_CREATELINE, and the identification is the local
				// class name that ties the result back to this controller.
				AsynApplication.TaskManager.getInstance().addTask(new CTripCreateLineTask(0, getIdentification()));
			}
		}
	}

	private SlideDateTimePicker generateDateTimeListener(SettingUserItem item , Date initDate) {
		// The minimum selectable date is the moment the picker is built, so earlier times cannot
		// be chosen.
		return generateDateTimeListener(item, initDate, new Date(System.currentTimeMillis()));
	}
	
	private SlideDateTimePicker generateDateTimeListener(SettingUserItem item , Date initDate, Date minDate) {
		return new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(new DateTimeListener(item)).setInitialDate(initDate).setIs24HourTime(true).setMinDate(minDate).build();
	}
	
	class DateTimeListener extends SlideDateTimeListener {

		private SettingUserItem item;
		
		private DateTimeListener(SettingUserItem item) {
			this.item = item;
		}
		@Override
		public void onDateTimeSet(Date date) {
			// Writes both the formatted label and an Integer tag in seconds, so getStartEndTime
			// can copy the value into the record afterwards.
			item.getContent().setText(UDateTime.getFormatDate(date.getTime()/1000, "yyyy-MM-dd HH:mm"));
			int t = (int) (date.getTime()/1000);
			item.getContent().setTag(t);
		}
	};
	
	private boolean valideParams() {
		// Checks run in a fixed order and only the first failure is shown. A latitude of 0 counts
		// as no location.
		boolean isPass = false;
		getStartEndTime();
		if (mCTripLocalRecord.self_start_loc == null || mCTripLocalRecord.self_start_loc.lat == 0) {
			showInfoPrompt(R.string.ctrip_chufadierror);
		} else if (mCTripLocalRecord.self_end_loc == null || mCTripLocalRecord.self_end_loc.lat == 0) {
			showInfoPrompt(R.string.ctrip_mudidierror);
		}else if (mCTripLocalRecord.starttime == 0) {
			showInfoPrompt(R.string.ctrip_starttimeerror);
		}else if (mCTripLocalRecord.endtime == 0) {
			showInfoPrompt(R.string.ctrip_endtimeerror);
		}else {
			int startDate = Integer.parseInt(mStartDate.getContent()
					.getTag().toString());
			int endDate = Integer.parseInt(mFinishDate.getContent()
					.getTag().toString());
			// Equal start and end times pass. For example, start 1000 and end 999 fail with
			// ctrip_enddate_err, while a start tag below mToday fails first with
			// ctrip_startdate_err.
			if (startDate < mToday) {
				showInfoPrompt(R.string.ctrip_startdate_err);
			} else if (endDate < startDate) {
				showInfoPrompt(R.string.ctrip_enddate_err);
			} else {
				isPass = true;
			}
		}
		return isPass;
	}
	
	private void getStartEndTime(){
		// Only Integer tags are copied; a tag of any other type leaves the current record time
		// unchanged.
		if (mStartDate.getContent().getTag() instanceof Integer) {
			mCTripLocalRecord.starttime = Integer.parseInt(mStartDate.getContent()
					.getTag().toString());
		}
		if (mFinishDate.getContent().getTag() instanceof Integer) {
			mCTripLocalRecord.endtime = Integer.parseInt(mFinishDate.getContent()
					.getTag().toString());
		}
	}
	
	class CTripCreateLineTask extends ITask{
		private static final int ACTION_HTTP_CREATELINE = 0;
		public CTripCreateLineTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object result = null;
			if (mId == ACTION_HTTP_CREATELINE) {
				// The times are parsed from the view tags again rather than taken from
				// mCTripLocalRecord; the group flag comes from the checkbox at the moment the task
				// runs.
				int startDate = Integer.parseInt(mStartDate.getContent()
						.getTag().toString());
				int endDate = Integer.parseInt(mFinishDate.getContent()
						.getTag().toString());
				SOG.CTrip.Group value = mAutomaticGroup.isChecked()?SOG.CTrip.Group.OPEN:SOG.CTrip.Group.CLOSE;
				result = mCTripAdo.createLine(mCTripLocalRecord.self_start_loc, mCTripLocalRecord.self_end_loc, startDate,endDate,mCTripLocalRecord.start_desc,mCTripLocalRecord.dest_desc,value.getValue(),mListLatLng);
			}
			return result;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
		// Releases the route search created in initViews; it must not be used after this.
		mRouteSearch.destroy();
	}

	@Override
	public void refreshUI(int id, Object result) {
		// The progress dialog shown before the task was queued is hidden here for every outcome.
		hideProgressDialog();
		if (result == null) {
			showInfoPrompt(R.string.nodata);
		}else {
			if (id == CTripCreateLineTask.ACTION_HTTP_CREATELINE) {
				CTripRecordJson json = (CTripRecordJson) result;
				// A code of 0 means success. Any other code is only printed, and the user stays on
				// this screen.
				if (json.code == 0) {
					mCTripLocalRecord.ctrip_id = json.data.ctrip_id;
					mCTripLocalRecord.group_data = json.data.group_data;
					// The record is saved locally before the screen changes, whichever branch
					// follows.
					ConfigAdo.saveCTripRecord(this, mCTripLocalRecord.toString());
					// A positive group_id means the server returned a group, so the user goes
					// straight to its chat.
					if (json.data.group_data != null && json.data.group_data.group_id > 0) {
						Bundle bundle = new Bundle();
						bundle.putInt("group_id", json.data.group_data.group_id);
						bundle.putString("group_name", json.data.group_data.group_name);
						redirectActivity(CTripChatActivity.class, bundle);
						finish();
					}else {
						SOG.CTrip.Group value = mAutomaticGroup.isChecked()?SOG.CTrip.Group.OPEN:SOG.CTrip.Group.CLOSE;
						// Without a group, a closed setting goes back to the index. An open
						// setting means joining a group failed, so a dialog offers to create a
						// group or cancel back to the index.
						if (value.getValue() == SOG.CTrip.Group.CLOSE.getValue()) {
							redirectActivity(CTripIndexActivity.class);
							finish();
						}else{
							showRemindDialog(R.string.ctrip_joinmotorcadefaild, R.string.ctrip_joinmotorcadefaild_remind, 
									R.string.ctrip_createmotorcade,R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											redirectActivity(CTripCreateGroupActivity.class);
											finish();
										}
									} , new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											redirectActivity(CTripIndexActivity.class);
											finish();
										}
									});
						}
					}
					System.out.println(json.msg);
				}else {
					System.out.println(json.msg);
				}
		}
	}
}
	
	private void printStep(List<DrivingRouteLine.DrivingStep> list){
		MapCoordInfo coordInfo;
		// Appends each step's entrance point in route order; the loop adds nothing for an empty
		// step list.
		for (int i = 0; i < list.size(); i++) {
			DrivingRouteLine.DrivingStep step = list.get(i);
			coordInfo = new MapCoordInfo();
			coordInfo.lng = step.getEntrace().getLocation().longitude;
			coordInfo.lat = step.getEntrace().getLocation().latitude;
			mListLatLng.add(coordInfo);
			String LatLng = String.format("lat : %s ; lng : %s ; ", coordInfo.lat+ "",coordInfo.lng+"");
			System.out.println(LatLng);
		}
	}
	
	@Override
	public String getIdentification() {
		return getLocalClassName();
	}
}
