/*
 * Activity for push-notification settings that loads the saved settings with a background task on
 * start and shows them in four toggle rows and two time-range labels. Whenever a toggle or time
 * range changes, another task sends the whole current state back. Both tasks read the views
 * directly in doTask, and their results return through refreshUI, matched by task id. Time ranges
 * are picked with SlideTimePicker, folded into morning or afternoon hours and put in order before
 * display. The activity registers as a UI controller in initViews and unregisters in onDestroy.
 */
package com.selritra.soj.activites.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideTimePicker;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.usercneter.PushSetJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.myinterface.OnSettingContentItemCheckListner;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.SettingContentItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushSetActivity extends BaseActivity implements OnSettingContentItemCheckListner, IUIController{
	
	private TextView mAmTxt;
	
	private TextView mPmTxt;
	
	private SettingContentItem mMsgPushServiceItem;
	
	private SettingContentItem mPushFocusRoadItem;
	
	private SettingContentItem mPushNearRoadStateItem;
	
	private SettingContentItem mRoadStatePushItem;
	
	private UserCenterAdo mUserCenterAdo;
	
	/**
	 * Seconds in a day (86400); Onclick adds seconds to a timestamp in seconds and multiplies by
	 * 1000 only afterwards.
	 */
	private long mOneDay = 24 * 60 * 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_set);
		
		initActivity(R.string.push_manager_str);
		
		initViews();
		
		setupViews();
	}

	@Override
	public void initViews() {
		
		// Registered before setupViews queues the first task, so its result can be delivered to
		// this controller.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		
		mAmTxt = (TextView)find(R.id.am_text);
		mPmTxt = (TextView)find(R.id.pm_text);
		mMsgPushServiceItem = (SettingContentItem)find(R.id.msg_push_item);
		
		mPushFocusRoadItem = (SettingContentItem)find(R.id.push_fav_item);
		
		mPushNearRoadStateItem = (SettingContentItem)find(R.id.push_near_road_item);
		
		mRoadStatePushItem = (SettingContentItem)find(R.id.road_state_push_item);
		
		mUserCenterAdo = new UserCenterAdo(this);
	}

	@Override
	public void setupViews() {
		mMsgPushServiceItem.setSettingContentItemCheckListner(this);
		
		mPushFocusRoadItem.setSettingContentItemCheckListner(this);
		
		mPushNearRoadStateItem.setSettingContentItemCheckListner(this);
		
		mRoadStatePushItem.setSettingContentItemCheckListner(this);
		
		// Loads the saved settings; refreshUI hands a successful result to updateItemViews.
		AsynApplication.TaskManager.getInstance().addTask(new PushSetTask(PushSetTask.TASK_GET_PUSH_INFO, getIdentification()));
	}

	@Override
	public void refreshUI(int id, Object params) {
		// Null results are dropped without any prompt, unlike non-zero codes.
		if(params == null) return;
		
		if(id == PushSetTask.TASK_GET_PUSH_INFO) {
			PushSetJson json = (PushSetJson)params;
			// Code 0 applies the settings, 401 opens the bad-token dialog, any other code shows
			// the failure prompt.
			if(json.code == 0) {
				updateItemViews(json);
			} else if(json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(getApplicationContext(), this);
			} else {
				showPrompt("设置未成功");
			}
		} else if(id == PushSetTask.TASK_SET_PUSH_INFO) {
			BaseJson json = (BaseJson)params;
			// A failed save only prompts; the rows keep the state the user set.
			if(json.code != 0) {
				showPrompt("设置未成功");
			}
		}
	}

	private void updateItemViews(PushSetJson json) {
		if(json.data != null) {
			// A flag of 1 means on; any other value unchecks the row.
			if(json.data.isopen == 1) {
				mMsgPushServiceItem.SetLableText(getString(R.string.service_opened));
			} else {
				mMsgPushServiceItem.SetLableText(getString(R.string.service_closed));
			}
				
			mMsgPushServiceItem.SetCheck(json.data.isopen == 1 ? true : false);
		   
			mPushFocusRoadItem.SetCheck(json.data.reportfav == 1 ? true : false);
			
			mPushNearRoadStateItem.SetCheck(json.data.reportnear == 1 ? true : false);
			
			// Both near-road rows take reportnear, matching check(), which keeps them in step.
			mRoadStatePushItem.SetCheck(json.data.reportnear == 1 ? true : false);
			
			// report_am and report_pm are shown as received, without parsing.
			mAmTxt.setText(json.data.report_am);
			
			mPmTxt.setText(json.data.report_pm);
		}
	}

	@Override
	public String getIdentification() {
		return this.getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void check(SettingContentItem settingContentItem, boolean isCheck) {
		switch(settingContentItem.getId()) {
		case R.id.msg_push_item:
			// Saves all settings including the new service state, then relabels the row from its
			// checked state.
			AsynApplication.TaskManager.getInstance().addTask(new PushSetTask(PushSetTask.TASK_SET_PUSH_INFO, getIdentification()));
			
			if(mMsgPushServiceItem.isChecked()) {
				mMsgPushServiceItem.SetLableText(getString(R.string.service_opened));
			} else {
				mMsgPushServiceItem.SetLableText(getString(R.string.service_closed));
			}
			break;
		case R.id.push_near_road_item:
			// Both rows show reportnear, which the task reads from mRoadStatePushItem; its
			// listener then sends the change.
			mRoadStatePushItem.SetCheck(isCheck);
			break;
		case R.id.push_fav_item:
		case R.id.road_state_push_item:
			// Either toggle saves the full set of settings, which doTask reads from every row.
			AsynApplication.TaskManager.getInstance().addTask(new PushSetTask(PushSetTask.TASK_SET_PUSH_INFO, getIdentification()));
			break;
		}
	}
	
	/**
	 * Returns the current time truncated to the minute, in Unix seconds: formatting and reparsing
	 * at minute precision drops seconds and milliseconds. The times argument does not affect the
	 * result.
	 */
	private int getTime(String times) {
		Date date = new Date();     
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String d = simpleDateFormat.format(date);
        try {
			date = simpleDateFormat.parse(d);
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
	    int times_ = (int) (date.getTime() / 1000); 
	    
	    ZXHLog.d("System.out", times_);
		return times_;
	}
	
	/***
	 * 把指定的时间转换成时间戳
	 * */
	private int getTimeByValue(String initTime) {
		// Parses "yyyy-MM-dd HH:mm" in the default time zone into Unix seconds; any parse failure
		// falls back to the current time.
		int times = 0;
		
		@SuppressLint("SimpleDateFormat")
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
		try {
			Date date = format.parse(initTime);
			
			times =  (int) (date.getTime() / 1000);
		} catch (Exception e) {
			times = (int) (new Date(System.currentTimeMillis()).getTime() / 1000);
		}
			
		return times;
	}
	
	/**
	 * Receives the two picked times as hour:minute strings and rewrites its label; the label's id
	 * decides whether hours are folded into morning or afternoon.
	 */
	class TimeListener extends SlideTimeListener{
		
		private TextView textView;
		
		private TimeListener(TextView tv) {
			this.textView = tv;
		}
		
		@Override
		public void onTimeSet(String time1, String time2) {
			reCalcTime(time1, time2, textView);
		}
		
		private void reCalcTime(String time1, String time2, TextView txv) {
			String[] t1 = time1.split(":");
			
			String[] t2 = time2.split(":");
			
			int hour1 = Integer.parseInt(t1[0]);
			
			int minute1 = Integer.parseInt(t1[1]);
			
			int hour2 = Integer.parseInt(t2[0]);
			
			int minute2 = Integer.parseInt(t2[1]);
			
			if(txv.getId() == R.id.am_text) { //计算上午时间合理性
				// Morning hours of 12 or more lose 12, so 14 becomes 2.
				if(hour1 >= 12) hour1 -= 12;
				
				if(hour2 >= 12) hour2 -= 12;
				
				if(hour1 > 10) {
					t1[0] = "0" + hour1;
				}
				
				if(hour2 > 10) {
					t2[0] = "0" + hour2;
				}
				
			} else if(txv.getId() == R.id.pm_text) { //计算下午时间合理性
				// Afternoon hours below 12 have 12 added, so 3 becomes 15 and 12 stays 12.
				if(hour1 < 12) {
					hour1 += 12;
				}
				
				if(hour2 < 12) {
					hour2 += 12;
				}
			}
			
			// Puts the earlier time first, comparing minutes only when hours are equal. Example:
			// 9:30 and 8:45 become 08:45-09:30.
			if(hour1 > hour2) {
				int temp = hour1;
				hour1 = hour2;
				hour2 = temp;
				temp = minute1;
				minute1 = minute2;
				minute2 = temp;
			} else if(hour1 == hour2) {
				if(minute1 > minute2) {
					int temp = minute1;
					minute1 = minute2;
					minute2 = temp;
				}
			}
				
			// Parts under 10 get a leading zero, giving the form HH:mm-HH:mm.
			final String time = (hour1 < 10 ? "0"+hour1 : hour1) + ":" + (minute1 < 10 ? "0"+minute1 : minute1) + "-" + (hour2 < 10 ? "0"+hour2 : hour2) + ":" + (minute2 < 10 ? "0"+minute2 : minute2);
			
			// The label update and save run 800 ms later on the label's thread; the task reads the
			// label text, so it is queued only after setText.
			txv.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					txv.setText(time);
					
					AsynApplication.TaskManager.getInstance().addTask(new PushSetTask(PushSetTask.TASK_SET_PUSH_INFO, getIdentification()));
				}
			}, 800);
		}
	}
	
	/**
	 * Builds a 24-hour picker that opens at initDate and sends its result to a TimeListener for
	 * tv; initDate2 is not passed to the builder.
	 */
	private SlideTimePicker generateTimeListener(TextView tv, Date initDate, Date initDate2) {
		
		return new SlideTimePicker.Builder(getSupportFragmentManager())
			.setListener(new TimeListener(tv))
			.setInitialDate(initDate)
			.setIs24HourTime(true)
			.build();
	}
	
	/**
	 * Click handler for the am and pm rows; the picker opens only while the road-state push row is
	 * checked. Its start time is getTimeByValue of a fixed string plus seven days of seconds, then
	 * times 1000 for milliseconds.
	 */
	public void Onclick(View v) {
		switch(v.getId()) {
		case R.id.am_item:
			if(mRoadStatePushItem.isChecked()) {
				generateTimeListener(mAmTxt, new Date((getTimeByValue("2015-12-11 17:01")+mOneDay*7 ) * 1000), new Date((getTimeByValue("2015-12-11 17:31")+mOneDay*7)*1000)).show();
			}
			break;
		case R.id.pm_item:
			if(mRoadStatePushItem.isChecked()) {
				generateTimeListener(mPmTxt, new Date((getTimeByValue("2015-12-11 18:31")+mOneDay*7) * 1000), new Date((getTimeByValue("2015-12-11 20:31")+mOneDay*7)*1000)).show();
			}
			break;
		}
	}
	
	/**
	 * The two ids separate the get and set requests; doTask reads the rows and labels as they are
	 * when it runs, not when the task was queued.
	 */
	class PushSetTask extends ITask {
		
		public static final int TASK_SET_PUSH_INFO = 0x002;
		
		public static final int TASK_GET_PUSH_INFO = 0x003;

		private PushSetTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			
			if(mId == TASK_SET_PUSH_INFO) {
				// Sends 1 or 0 for the service, favourite-road and road-state rows plus both label
				// texts; the near-road row has no value of its own here.
				obj = mUserCenterAdo.setPushSetInfo( mMsgPushServiceItem.isChecked() ? 1 : 0, 
													 mPushFocusRoadItem.isChecked() ? 1 : 0, 
													 mRoadStatePushItem.isChecked() ? 1 : 0,
													 mAmTxt.getText().toString(),
													 mPmTxt.getText().toString());
			} else if(mId == TASK_GET_PUSH_INFO) {
				obj = mUserCenterAdo.getPushSetInfo();
			}
			
			return obj;
		}
		
	}

}
