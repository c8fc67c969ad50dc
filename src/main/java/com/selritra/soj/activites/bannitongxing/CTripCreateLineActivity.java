/*
 * Collects a start point, a destination, start and end times and an auto-join-group option, then
 * creates a shuttle line on a background task. Once both endpoints are known, from
 * RoadStateAddFollowActivity results or a one-shot location fix for the start, a driving route
 * search runs and its first route fills mListLatLng with the start, each step's entrance and the
 * terminal. Times are kept as Unix seconds in the date views' tags and in mCTripLocalRecord. The
 * confirm button validates them, then CTripCreateLineTask sends everything through CTripAdo, and
 * refreshUI saves the record and picks the next screen from the response. The UI controller
 * registered in initViews is unregistered in onDestroy.
 */
package com.selritra.soj.activites.bannitongxing;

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
import com.selritra.soj.BaseFragmentActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.activites.roadstate.RoadStateAddFollowActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.constan.MapMode;
import com.selritra.soj.constan.SOG;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.myinterface.OnSettingContentItemCheckListner;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.SettingContentItem;
import com.selritra.soj.view.SettingUserItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 创建一个新的班车线路
 *
 */
public class CTripCreateLineActivity extends BaseFragmentActivity implements
		BaseHead.More, OnSettingContentItemCheckListner, View.OnClickListener,
		IUIController, BDLocationUtil.OnLoactionListener {

	/**
	 * The start and finish items show address text. The two date items show a formatted time and
	 * carry the chosen time as Unix seconds in their content view's tag, which validation and the
	 * create task read back.
	 */
	private SettingUserItem mStart, mFinish, mStartDate, mFinishDate;
	private SettingContentItem mAutomaticGroup;
	private Button mDetermine;
	/**
	 * Unix seconds at screen setup, cut to the minute by getTime(). It is the default start, the
	 * base for the default end, and the earliest start that validation accepts.
	 */
	private long mToday;
	private CTripAdo mCTripAdo;
	/**
	 * Holds the line being built: endpoints and their descriptions, start and end times, and,
	 * after a successful create, the server's ctrip_id and group data before the record is saved
	 * to config.
	 */
	private CTripLocalRecord mCTripLocalRecord;
	private RoutePlanSearch mRouteSearch;
	/**
	 * Route points sent with the create request, in order start, each driving step's entrance,
	 * terminal. They are rebuilt on each successful route result and stay empty if no route has
	 * come back before confirming.
	 */
	private List<MapCoordInfo> mListLatLng;
	private BDLocationUtil mBDLocationUtil;
	
	/** 一天时间 */
	private long mOneDay = 60 * 60 * 24;
	/** 选择起点/终点的请求码 */
	public static final int GET_LOCATION_START = 10;
	/**
	 * Request codes passed to redirectActivityForResult and matched in onActivityResult to tell
	 * the start pick from the finish pick.
	 */
	public static final int GET_LOCATION_FINISH = 11;
	
	/**
	 * mBDLocationUtil is created in initViews, so the one-shot location request with code 16 must
	 * come after initViews; onBDLocationSuccess matches that code to fill the start point.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctrip_createline);
		initActivityExtend(R.string.ctrip_title, this);
		initViews();
		setupViews();
		
		// 单次定位请求码
		mBDLocationUtil.reqeusetLocation(16);
	}

	@Override
	public void initViews() {
		// Registers this screen to receive task results in refreshUI; onDestroy undoes this.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mStart = (SettingUserItem) find(R.id.start_item);
		mFinish = (SettingUserItem) find(R.id.finish_item);
		mStartDate = (SettingUserItem) find(R.id.start_date);
		mFinishDate = (SettingUserItem) find(R.id.end_date);
		mAutomaticGroup = (SettingContentItem) find(R.id.automatic_group_item);
		mDetermine = (Button) find(R.id.determine);

		mCTripLocalRecord = new CTripLocalRecord();
		mCTripAdo = new CTripAdo(this);
		// 初始化线路规划
		mRouteSearch = RoutePlanSearch.newInstance();
		mListLatLng = new ArrayList<MapCoordInfo>();
		// Location callbacks come back to this activity through BDLocationUtil.OnLoactionListener.
		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(), this);
	}

	@Override
	public void setupViews() {
		mStart.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		mStartDate.setOnClickListener(this);
		mFinishDate.setOnClickListener(this);
		mDetermine.setOnClickListener(this);
		mAutomaticGroup.setSettingContentItemCheckListner(this);
		// Driving results go to routePlaneListener, which rebuilds mListLatLng.
		mRouteSearch.setOnGetRoutePlanResultListener(routePlaneListener);
		
		// Example: opened at 10:15:42, mToday holds the seconds for 10:15:00, and the default end
		// is exactly 86400 s later, 10:15 the next day.
		mToday = getTime();
		mStartDate.setContentText(UDateTime.getFormatDate(mToday,"yyyy-MM-dd HH:mm"));
		// The finish text shown is one day after UDateTime.getNowUnixTime(), while its tag below
		// is one day after mToday.
		int end = (int) (UDateTime.getNowUnixTime() + mOneDay);
		mFinishDate.setContentText(UDateTime.getFormatDate(end, "yyyy-MM-dd HH:mm"));
		// 附带数据
		mStartDate.getContent().setTag((long) mToday);
		mFinishDate.getContent().setTag((int) (mToday + mOneDay));
		// 私有数据
		mCTripLocalRecord.starttime = (int) mToday;
		mCTripLocalRecord.endtime = (int) (mToday + mOneDay);
	}

	/**
	 * Formats the current time to minute precision and parses it back, which drops seconds and
	 * milliseconds, then returns whole seconds. If parsing failed, curDate would keep the
	 * untruncated current time.
	 */
	private int getTime() {
		Date curDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String dataStr = dateFormat.format(curDate);
		try {
			curDate = dateFormat.parse(dataStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int sec = (int) (curDate.getTime() / 1000);
		ZXHLog.d("System.out", sec);
		return sec;
	}
	/**
	 * 规划一条线
	 * @param sll 开始坐标
	 * @param ell  结束坐标
	 */
	private void start2PlanDrivingLine(MapCoordInfo sll, MapCoordInfo ell) {
		// 驾车路线规划
		LatLng sloc = new LatLng(sll.lat, sll.lng); // 起点
		LatLng eloc = new LatLng(ell.lat, ell.lng); // 终点

		PlanNode stNode = PlanNode.withLocation(sloc);
		PlanNode enNode = PlanNode.withLocation(eloc);
		// The search is asynchronous and uses the distance-first policy; its result arrives in
		// routePlaneListener.onGetDrivingRouteResult.
		mRouteSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode)
						.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A null intent skips both branches and leaves the record unchanged.
		if (intent != null) {
			if (requestCode == GET_LOCATION_START && resultCode == RESULT_OK) {
				// Reads the picked location under "mudidi" and its display text under
				// "addressdesc". Each endpoint is saved before checking the other, so whichever is
				// picked second starts the route search.
				LocateBaseInfo desc = (LocateBaseInfo) intent.getExtras().getSerializable("mudidi");
				String addressDesc = intent.getExtras().getString("addressdesc");
				mStart.setContentText(addressDesc);
				mCTripLocalRecord.self_start_loc = desc;
				mCTripLocalRecord.start_desc = addressDesc;
				// 开始规划
				if (mCTripLocalRecord.self_end_loc != null) {
					start2PlanDrivingLine(mCTripLocalRecord.self_start_loc, mCTripLocalRecord.self_end_loc);
				}
			}
			if (requestCode == GET_LOCATION_FINISH && resultCode == RESULT_OK) {
				LocateBaseInfo desc = (LocateBaseInfo) intent.getExtras().getSerializable("mudidi");
				String addressDesc = intent.getExtras().getString("addressdesc");
				mFinish.setContentText(addressDesc);
				mCTripLocalRecord.self_end_loc = desc;
				mCTripLocalRecord.dest_desc = addressDesc;
				// 开始规划
				if (mCTripLocalRecord.self_start_loc != null) {
					start2PlanDrivingLine(mCTripLocalRecord.self_start_loc, mCTripLocalRecord.self_end_loc);
				}
			}
		}
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {

	}

	@Override
	public void check(SettingContentItem settingContentItem, boolean isCheck) {
		switch (settingContentItem.getId()) {
		default:
			return;
		}
	}

	@Override
	public void onClick(View v) {
		// Both location pickers reuse RoadStateAddFollowActivity in single-location mode without a
		// map; only the finish adds a marker drawable. The request code decides which field
		// onActivityResult fills.
		if (v == mStart) {
			Bundle data = getExtrasNewData();
			data.putString("hint1", getString(R.string.ctrip_type_startloc));
			data.putSerializable("mode", MapMode.SELECT_ONELOCATION);
			data.putString("title", getString(R.string.select_start));
			data.putBoolean("nomap", true);
			redirectActivityForResult(RoadStateAddFollowActivity.class, data, GET_LOCATION_START);
		}else if (v == mFinish) {
			Bundle data = getExtrasNewData();
			data.putString("hint1", getString(R.string.ctrip_type_endloc));
			data.putSerializable("mode", MapMode.SELECT_ONELOCATION);
			data.putBoolean("nomap", true);
			data.putString("title", getString(R.string.select_finish));
			data.putInt("marker", R.drawable.zd);
			redirectActivityForResult(RoadStateAddFollowActivity.class, data, GET_LOCATION_FINISH);
		}else if (v == mStartDate) {
			// 日期类型
			generateDateTimeListener(mStartDate, new Date(mToday * 1000)).show();
		} else if (v == mFinishDate) {
			// 结束类型
			generateDateTimeListener(mFinishDate, new Date((mToday + mOneDay) * 1000)).show();
		} else if (v == mDetermine) {
			// 创建
			boolean isPass = valideParams();
			// valideParams shows its own prompt on failure, so nothing more happens here. On
			// success a progress dialog stays up until refreshUI hides it.
			if (isPass) {
				showProgressDialog();
				AsynApplication.TaskManager.getInstance().addTask(
						new CTripCreateLineTask(ACTION_HTTP_CREATELINE, getIdentification()));
			}
		}
	}
	
	/**
	 * Callers pass initial dates built as mToday seconds times 1000; mToday is a long, so that
	 * product does not overflow. This overload sets the earliest selectable date to the current
	 * moment.
	 */
	private SlideDateTimePicker generateDateTimeListener(SettingUserItem item, Date initDate) {
		return generateDateTimeListener(item, initDate, new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Each picker gets its own DateTimeListener bound to the item, so the chosen time goes into
	 * that item's text and tag.
	 */
	private SlideDateTimePicker generateDateTimeListener(SettingUserItem item, Date initDate, Date minDate) {
		return new SlideDateTimePicker.Builder(getSupportFragmentManager())
		.setListener(new DateTimeListener(item)).setInitialDate(initDate)
		.setIs24HourTime(true).setMinDate(minDate).build();
	}

	/**
	 * 检验参数合法性
	 */
	private boolean valideParams() {
		// Copies the date tags into the record first, so a picked time replaces the default before
		// the zero checks.
		getStartEndTime();
		boolean isChecked = false;
		// Checks run in order and stop at the first failure, each with its own prompt. A latitude
		// of exactly 0 counts as no location.
		if (mCTripLocalRecord.self_start_loc == null || mCTripLocalRecord.self_start_loc.lat == 0) {
			showInfoPrompt(R.string.ctrip_chufadierror);
		} else if (mCTripLocalRecord.self_end_loc == null || mCTripLocalRecord.self_end_loc.lat == 0) {
			showInfoPrompt(R.string.ctrip_mudidierror);
		} else if (mCTripLocalRecord.starttime == 0) {
			showInfoPrompt(R.string.ctrip_starttimeerror);
		} else if (mCTripLocalRecord.endtime == 0) {
			showInfoPrompt(R.string.ctrip_endtimeerror);
		} else {
			// Tags are read through toString, so both the initial Long form and the picker's
			// Integer form parse. Example: a start tag equal to mToday passes and one a minute
			// earlier fails; an end equal to the start is accepted.
			int startDate = Integer.parseInt(mStartDate.getContent().getTag().toString());
			int endDate = Integer.parseInt(mFinishDate.getContent().getTag().toString());
			if (startDate < mToday) {
				showInfoPrompt(R.string.ctrip_startdate_err);
			} else if (endDate < startDate) {
				showInfoPrompt(R.string.ctrip_enddate_err);
			} else {
				isChecked = true;
			}
		}
		return isChecked;
	}

	/**
	 * 各种类型的时间
	 */
	private void getStartEndTime() {
		// Only Integer tags, which DateTimeListener writes, are copied. The initial Long start tag
		// is skipped, leaving the value seeded in setupViews.
		if (mStartDate.getContent().getTag() instanceof Integer) {
			mCTripLocalRecord.starttime = Integer.parseInt(mStartDate.getContent().getTag().toString());
		}
		if (mFinishDate.getContent().getTag() instanceof Integer) {
			mCTripLocalRecord.endtime = Integer.parseInt(mFinishDate.getContent().getTag().toString());
		}
	}

	/**
	 * 线路规划的监听器
	 */
	OnGetRoutePlanResultListener routePlaneListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkChangeResult) {

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult transitChangeResult) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// A null or failed search returns silently and keeps any points from a previous route.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			// No routes shows a prompt; otherwise only the first route is used.
			if(result.getRouteLines().size() <= 0){
				showInfoPrompt("路线规划失败");
			}else{
				DrivingRouteLine tmpLines = result.getRouteLines().get(0);
				// Cleared before rebuilding so a new endpoint pair does not append to the old
				// route. Points go in order: start, step entrances through printStep, terminal.
				mListLatLng.clear();
				ZXHLog.d("888", "RouteLines size : " + result.getRouteLines().size());
				MapCoordInfo coorinfo = new MapCoordInfo();
				coorinfo.lng = tmpLines.getStarting().getLocation().longitude;
				coorinfo.lat = tmpLines.getStarting().getLocation().latitude;
				mListLatLng.add(coorinfo);

				String startInfo = String.format("起点信息 : %s ; lat : %s ; lng : %s",
						tmpLines.getStarting().getTitle(), coorinfo.lat, coorinfo.lng);
				ZXHLog.d("System.out", startInfo);
				printStep(result.getRouteLines().get(0).getAllStep());
				MapCoordInfo coordend = new MapCoordInfo();
				coordend.lng = tmpLines.getTerminal().getLocation().longitude;
				coordend.lat = tmpLines.getTerminal().getLocation().latitude;
				mListLatLng.add(coordend);
				String finishInfo = String.format("终点信息 : %s ; lat : %s ; lng : %s", 
						tmpLines.getTerminal().getTitle(), coordend.lat, coordend.lng);
				ZXHLog.d("System.out", finishInfo);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering stops task results from reaching this screen, and destroy releases the
		// route search created in initViews.
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
		mRouteSearch.destroy();
	}

	/**
	 * 创建班车线路
	 */
	private static final int ACTION_HTTP_CREATELINE = 0;

	/**
	 * Runs from the task manager. The id selects the action, and the identification ties the
	 * result to this screen; refreshUI casts a result for this id to CTripRecordJson.
	 */
	class CTripCreateLineTask extends ITask {

		public CTripCreateLineTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			// Reads the times from the date tags rather than the record, and the group flag from
			// the checkbox when the task runs. Any other id returns null, which refreshUI reports
			// as no data.
			if (mId == ACTION_HTTP_CREATELINE) {
				int startDate = Integer.parseInt(mStartDate.getContent().getTag().toString());
				int endDate = Integer.parseInt(mFinishDate.getContent().getTag().toString());
				SOG.CTrip.Group group = mAutomaticGroup.isChecked() ? SOG.CTrip.Group.OPEN : SOG.CTrip.Group.CLOSE;
				obj = mCTripAdo.createLine(mCTripLocalRecord.self_start_loc,
						mCTripLocalRecord.self_end_loc, startDate, endDate, mCTripLocalRecord.start_desc,
						mCTripLocalRecord.dest_desc, group.getValue(), mListLatLng);
			}
			return obj;
		}
	}

	/**
	 * Stores the picked time as whole seconds, both as the display text and as an Integer tag, the
	 * tag type getStartEndTime looks for.
	 */
	class DateTimeListener extends SlideDateTimeListener {
		private SettingUserItem item;
		
		private DateTimeListener(SettingUserItem item) {
			this.item = item;
		}

		@Override
		public void onDateTimeSet(Date date) {
			item.getContent().setText(UDateTime.getFormatDate(date.getTime() / 1000, "yyyy-MM-dd HH:mm"));
			int time = (int) (date.getTime() / 1000);
			item.getContent().setTag(time);
		}
	}
	
	/**
	 * 创建完班车返回结果处理
	 */
	@Override
	public void refreshUI(int id, Object result) {
		// Hides the progress dialog first; a null result shows the no-data prompt.
		hideProgressDialog();
		if (result == null) {
			showInfoPrompt(R.string.nodata);
		} else if (id == ACTION_HTTP_CREATELINE) {
			CTripRecordJson info = (CTripRecordJson) result;
			// Code 0 is success. The record with the returned ctrip_id and group data is saved to
			// config before any navigation.
			if (info.code == 0) {
				// 保存线路到配置文件里
				mCTripLocalRecord.ctrip_id = info.data.ctrip_id;
				mCTripLocalRecord.group_data = info.data.group_data;
				ConfigAdo.saveCTripRecord(this, mCTripLocalRecord.toString());
				// 自动加入车队成功
				if (info.data.group_data != null && info.data.group_data.group_id > 0) {
					Bundle data = new Bundle();
					data.putInt("group_id", info.data.group_data.group_id);
					data.putString("group_name", info.data.group_data.group_name);
					redirectActivity(CTripGroupInfoActivity.class, data);
					finish();
				} else {
					SOG.CTrip.Group group = mAutomaticGroup.isChecked() ? SOG.CTrip.Group.OPEN : SOG.CTrip.Group.CLOSE;
					if (group.getValue() == SOG.CTrip.Group.CLOSE.getValue()) {
						redirectActivity(CTripIndexActivity.class);
						finish();
					} else {
						showRemindDialog(R.string.ctrip_joinmotorcadefaild,
								R.string.ctrip_joinmotorcadefaild_remind, R.string.ctrip_createmotorcade,
								R.string.cancel, new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										redirectActivity(CTripCreateGroupActivity.class);
										finish();
									}
								}, new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										redirectActivity(CTripIndexActivity.class);
										finish();
									}
								});
					}
				}
				ZXHLog.d("System.out", info.msg);
			} else if (info.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(this.getApplicationContext(), this);
			} else {
				showInfoPrompt(info.msg);
			}
		}
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo newLocation, List<Object> param) {
		// The first element of param is read as the request code, and only 16, sent from onCreate,
		// is handled. It fills the start point with the fix and its generated address text but
		// starts no route search. A later manual pick in onActivityResult overwrites it.
		if (param != null && param.size() > 0) {
			int requestCode = (Integer) param.get(0);
			if (requestCode <= 0) {
				ZXHLog.d("888", "no requestCode ");
			} else {
				// 单次定位的结果
				if(requestCode == 16){
					mStart.setContentText(BDLocationUtil.generateAddressDesc(newLocation));
					mCTripLocalRecord.self_start_loc = newLocation;
					mCTripLocalRecord.start_desc = BDLocationUtil.generateAddressDesc(newLocation);
				}
			}
		}
	}

	@Override
	public void onBDLocationFaild(List<Object> param) {
		
	}

	@Override
	public String getIdentification() {
		// Serves as this controller's identification and is passed with each task created here.
		return getLocalClassName();
	}
	
	/**
	 * Appends each step's entrance point to mListLatLng, between the start and terminal the caller
	 * adds, and logs each coordinate.
	 */
	private void printStep(List<DrivingRouteLine.DrivingStep> list){
		for(int i = 0; i < list.size(); i++){
			DrivingRouteLine.DrivingStep step = list.get(i);
			MapCoordInfo coord = new MapCoordInfo();
			coord.lng = step.getEntrace().getLocation().longitude;
			coord.lat = step.getEntrace().getLocation().latitude;
			mListLatLng.add(coord);
			String str = String.format("lat : %s ; lng : %s ; ", coord.lat + "", coord.lng + "");
			ZXHLog.d("System.out", str);
		}
	}
}
