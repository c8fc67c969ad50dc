/*
 * Main activity that holds five tab fragments in one container and switches among them by showing
 * one and hiding the rest, while also doing startup work. onCreate builds the fragments and
 * registers as a UI controller, adds tab 0, highlights the first tab, connects the push manager
 * using the stored server config and queues a fetch of the trip line. onResume queues a version
 * check while AsynApplication.ishint is false. refreshUI either offers an update that starts
 * UpdateService or saves the trip record through ConfigAdo. Offline push messages of type "1017"
 * become system notifications, and two back presses within 2 seconds close every tracked activity.
 */
package com.selritra.soj;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.ado.CTripAdo;
import com.selritra.common.ado.CommonAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.OffLineMsgInfo;
import com.selritra.common.bean.c.SystemNotify;
import com.selritra.common.bean.c.UpdateVersionInfo;
import com.selritra.common.bean.ctrip.CTripLineJson;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.bean.ServerConfig;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.service.UpdateService;
import com.selritra.soj.utils.ActivityManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainMenu extends BaseFragmentActivity implements IUIController {
	
	/**
	 * Holds the view id of the highlighted tab layout, not an index; MenuClick compares clicked
	 * ids against it.
	 */
	private int currentMenuIndexID;
	/**
	 * Task ids switched on in both HttpTask.doTask and refreshUI.
	 */
	private static final int CHECK_VERSION = 1;
	private static final int ACTION_HTTP_GETCTRIPINFO = 2;
	private CommonAdo commonAdo;
	private String updateURL;

	private FragmentManager mFragManager;
	private FragmentTransaction mFragmentTrans;
	private List<Fragment> frags;
	private MainFirst mainFirst;
	private MainSecond mainSecond;
	private MainThree mainThree;
	private MainFour mainFour;
	private MainFive mainFive;

	// 底部菜单的 文字和 图标
	private int MainBtnIndexOld = 0;
	/**
	 * Indexes into the two icon arrays below, set from view ids in changeBtnColor.
	 */
	private int MainBtnIndexNew = 0;


	/**
	 * Both arrays run in tab order 0 to 4; the New icons mark the selected tab and the Old ones
	 * the rest.
	 */
	private int[] MainBtnImgIdNew = { R.drawable.h1, R.drawable.f1,R.drawable.hz1,R.drawable.me1 ,R.drawable.icon_tool1};
	private int[] MainBtnImgIdOld = { R.drawable.h, R.drawable.f ,R.drawable.hz,R.drawable.me,R.drawable.icon_tool} ;

   private mHandler mHandler = new mHandler();

	//处理接受的中心推送消息
	@Override
	public void onReplyReceived(Serializable reply) {
		// ChatMsgInfo replies are ignored; an OffLineMsgInfo with mt "1017" and at least one entry
		// in other notifies the first entry's title under id 0, replacing any earlier one.
		super.onReplyReceived(reply);
		if (reply instanceof ChatMsgInfo) {
		} else if (reply instanceof OffLineMsgInfo) {
			OffLineMsgInfo json = ((OffLineMsgInfo) reply);
			if ("1017".equals(json.mt)) {
				if(json.other.size()>0){
					SystemNotify notify = json.other.get(0);
					sendSystemNotify(notify.title, 0);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotSwipeBack", false);
		// The superclass receives a fresh Bundle carrying isNotSwipeBack false in place of
		// savedInstanceState.
		super.onCreate(bundle);
		ActivityManager.getActivityManager().addActivity(this);
		setContentView(R.layout.menu_main);
		initActivity("");

		// Order matters: initViews creates the fragment list that setupViews adds from, and
		// initMenu needs the layout set above to find the tab views.
		initViews();
		setupViews();
		initMenu();

		//链接服务器
		ServerConfig serverConfig = ConfigAdo.getServerConfig(this);
		CIMPushManager.init(this, serverConfig.server, serverConfig.port);
		System.out.println("connect server : "+ serverConfig.server);

		// 设置个人信息
		UserAdo.setAccount(getApplicationContext());
		// The trip line is fetched once per creation of this activity; refreshUI stores the
		// result.
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(ACTION_HTTP_GETCTRIPINFO, getIdentification()));
	}

	@Override
	public void initViews() {
		mainFirst=new MainFirst();
		mainSecond=new MainSecond();
		mainThree=new MainThree();
		mainFour=new MainFour();
		mainFive=new MainFive();
		frags=new ArrayList<Fragment>();
		frags.add(mainFirst);
		frags.add(mainSecond);
		frags.add(mainThree);
		frags.add(mainFour);
		frags.add(mainFive);
		commonAdo = new CommonAdo(this);
		// Registered before any task is queued, so that results for this activity's tasks can
		// reach refreshUI.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	@Override
	public void setupViews() {
		mFragManager=getSupportFragmentManager();
		mFragmentTrans=mFragManager.beginTransaction();
		// Tab 0 uses the tag "0", the same tag addFrag checks, so juggFragment never adds it a
		// second time.
		mFragmentTrans.add(R.id.main_fram_layout,frags.get(0),"0");
		mFragmentTrans.show(frags.get(0));
		mFragmentTrans.commitAllowingStateLoss();
	}


	// 主菜单  事件  （切换Menu）
	public void MenuClick(View view) {
		// View ids map to tab indices; main_four_layout is index 3 and main_five_layout index 4.
		switch(view.getId()){
		case R.id.main_first_layout:
			switchFragment(0);
			break;
		case R.id.main_second_layout:
			switchFragment(1);
			break;
		case R.id.main_three_layout:
			switchFragment(2);
			break;
		case R.id.main_five_layout:
			switchFragment(4);
			break;
		case R.id.main_four_layout:
			switchFragment(3);
			break;
		}
		
		// Clicking the tab already highlighted switches the fragment again but leaves the icons
		// alone.
		if (view.getId() != currentMenuIndexID)
		{
			// 改变 当前 按钮状态
			changeBtnColor(view.getId(), currentMenuIndexID);
		}
		
	}
	
	

	/*************--------主界面进行切换-------*********************/
	private void switchFragment(int tabIndex) {

		// Adds the target fragment lazily in its own transaction, then a second transaction shows
		// it and hides all others; for tab 3 on first use, mainFour is added with tag "3", then
		// shown while 0, 1, 2 and 4 are hidden.
		juggFragment(tabIndex);
		mFragmentTrans = mFragManager.beginTransaction();
		mFragmentTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		for (int i = 0; i < frags.size(); i++) {
			if (tabIndex == i) {
				mFragmentTrans.show(frags.get(tabIndex));
			} else {
				mFragmentTrans.hide(frags.get(i));
			}
		}
		
		mFragmentTrans.commit();
	}

	private void juggFragment(int tab) {


		// An index outside 0 to 4 adds nothing.
		switch (tab) {
		case 0:
			addFrag("0", mainFirst);
			break;
		case 1:
			addFrag("1", mainSecond);
			break;
		case 2:
			addFrag("2", mainThree);
			break;
		case 3:
			addFrag("3", mainFour);
			break;
		case 4:
			addFrag("4", mainFive);
			break;
		}
	}

	private void addFrag(String tab, Fragment fragment) {
		// The tag lookup means each fragment is added once and afterwards only shown or hidden.
		if (mFragManager.findFragmentByTag(tab) == null) {
			mFragmentTrans = mFragManager.beginTransaction();
			mFragmentTrans
					.add(R.id.main_fram_layout, fragment, tab);
			mFragmentTrans.commit();
		}
	}
	
	
	/**
	 * Turns both view ids into indices and swaps icons; clicking the second tab while the first is
	 * current gives new 1 and old 0, so the second tab gets f1 and blue text and the first gets h
	 * and black_alpha.
	 */
	private void changeBtnColor(int newID , int oldID)
	{
		//新图标的index
		switch(newID){
		case R.id.main_first_layout:
			MainBtnIndexNew=0;
			break;
		case R.id.main_second_layout:
			MainBtnIndexNew=1;
			break;
		case R.id.main_three_layout:
			MainBtnIndexNew=2;
			break;
		case R.id.main_five_layout:
			MainBtnIndexNew=4;
			break;
		case R.id.main_four_layout:
			MainBtnIndexNew=3;
			break;
		}

		//原图标的index
		switch(oldID){
		case R.id.main_first_layout:
			MainBtnIndexOld=0;
			break;
		case R.id.main_second_layout:
			MainBtnIndexOld=1;
			break;
		case R.id.main_three_layout:
			MainBtnIndexOld=2;
			break;
		case R.id.main_five_layout:
			MainBtnIndexOld=4;
			break;
		case R.id.main_four_layout:
			MainBtnIndexOld=3;
			break;
		}

		//通过改变新旧图片的图标ID来改变图标颜色
		LinearLayout newIDbtn = (LinearLayout) this.findViewById(newID);
		LinearLayout oldIDbtn = (LinearLayout) this.findViewById(oldID);
		
		// In each tab layout child 0 carries the icon as its background and child 1 is the label.
		TextView oldImgText = (TextView) oldIDbtn.getChildAt(0);
		TextView oldText = (TextView) oldIDbtn.getChildAt(1);
		
		TextView newImgText = (TextView) newIDbtn.getChildAt(0);
		TextView newText = (TextView) newIDbtn.getChildAt(1);
		
		//当前点击图标的颜色变为蓝色
		newText.setTextColor(getResources().getColor(R.color.blue));
		//前一次点击图标的颜色变为灰色
		oldText.setTextColor(getResources().getColor(R.color.black_alpha));
		
		newImgText.setBackgroundResource(MainBtnImgIdNew[MainBtnIndexNew]);
		oldImgText.setBackgroundResource(MainBtnImgIdOld[MainBtnIndexOld]);

		// Records the new tab so the next click's comparison and old icon use it.
		setCurrentMenuID(newID);
	}
	
	
	private void setCurrentMenuID(int ID)
	{
		currentMenuIndexID = ID;
	}
	
	private void initMenu()
	{
		// 初始化时将第一个按钮设置为蓝色高亮状态
		setCurrentMenuID(R.id.main_first_layout);
		LinearLayout currentIDbtn = (LinearLayout) this.findViewById(currentMenuIndexID);
		// Despite the names, child 1 gets the blue text and child 0 the selected icon, the same
		// roles changeBtnColor gives them.
		TextView currentImgText = (TextView) currentIDbtn.getChildAt(1);
		TextView currentText = (TextView) currentIDbtn.getChildAt(0);
		
		currentImgText.setTextColor(getResources().getColor(R.color.blue));
		currentText.setBackgroundResource(MainBtnImgIdNew[0]) ;
	}

	
	@Override
	protected void onResume() {
		// ishint is static and set before queuing, so later resumes skip the check while it stays
		// true.
		if (!AsynApplication.ishint) {
			AsynApplication.ishint = true;
			AsynApplication.TaskManager.getInstance().addTask(
					new HttpTask(CHECK_VERSION, getIdentification()));
		}
		super.onResume();
	}	

	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("MainMenu ddddddddddddddddddddddddddddddddddddddd");
	}

	long mLastPressBackTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press, or one more than 2000 ms after the last, shows the toast, stores the time
		// and consumes the key; presses at 0 and 1500 ms exit, at 0 and 2500 ms show the toast
		// again.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - mLastPressBackTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mLastPressBackTime = secondTime;
				return true;
			} else {
				exit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// Calls ExitApp on a new UserAdo, then finishes every activity held by ActivityManager.
		UserAdo userAdo = new UserAdo(this);
		userAdo.ExitApp();
		ActivityManager.getActivityManager().finishAllActivity();
	}

	public int getVersion() {
		// 999 is returned when the package lookup throws; doTask sends this number as a string to
		// GetUpdateVersion.
		int i = 999;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			i = info.versionCode;
		} catch (Exception e) {
			
		}
		return i;
	}

	@Override
	public void refreshUI(int id, Object params) {
		// A null result from either task shows the same no-data prompt.
		if (params == null){
			showInfoPrompt(getResourceString(R.string.nodata));
		}else{
			if (id == CHECK_VERSION){
				UpdateVersionInfo updateVersionInfo = (UpdateVersionInfo) params;
				if (updateVersionInfo.code == 0) {
					// 保存数据
					updateURL = updateVersionInfo.url;
					showRemindDialog(updateVersionInfo.msg, updateVersionInfo.comment, "更新", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								Bundle b = new Bundle();
								// The update name and url travel in a nested bundle under the
								// "update" extra.
								b.putString("updateName", "soj");
								b.putString("updateUrl", updateURL);
								Intent intent = new Intent(MainMenu.this, UpdateService.class);
								intent.putExtra("update", b);
								startService(intent);
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						});
				}
			}
			else if (id == ACTION_HTTP_GETCTRIPINFO){
				CTripLineJson json = (CTripLineJson) params;
				if (json.code == 0) {
					// Copies the start and destination fields into two LocateBaseInfo objects plus
					// descriptions, times, id and group data, then saves the record's toString
					// text; a non-zero code saves "{}" instead.
					CTripLocalRecord ctripLocal = new CTripLocalRecord();
					LocateBaseInfo start = new LocateBaseInfo();
					start.lat = json.data.start_lat;
					start.lng = json.data.start_lng;
					start.province = json.data.start_province;
					start.city = json.data.start_city;
					start.district = json.data.start_district;
					start.street = json.data.start_street;
					start.street_number = json.data.start_street_number;
					ctripLocal.self_start_loc = start;

					LocateBaseInfo dest = new LocateBaseInfo();
					dest.lat = json.data.dest_lat;
					dest.lng = json.data.dest_lng;
					dest.province = json.data.dest_province;
					dest.city = json.data.dest_city;
					dest.district = json.data.dest_district;
					dest.street = json.data.dest_street;
					dest.street_number = json.data.dest_street_number;
					ctripLocal.self_end_loc = dest;

					ctripLocal.start_desc = json.data.start_desc;
					ctripLocal.dest_desc = json.data.dest_desc;
					ctripLocal.starttime = json.data.start_date;
					ctripLocal.endtime = json.data.end_date;
					ctripLocal.ctrip_id = json.data.ctrip_id;
					ctripLocal.group_data = json.data.group_data;

					ConfigAdo.saveCTripRecord(this.getApplicationContext(), ctripLocal.toString());
				}else{
					ConfigAdo.saveCTripRecord(this.getApplicationContext(), "{}");
				}
			}
		}
	}

	@Override
	public String getIdentification() {
		// Each HttpTask queued here carries the activity's local class name as its identification.
		return getLocalClassName();
	}
	
	
	class HttpTask extends ITask {
		public HttpTask(int id, String identification) {
			super(id, identification);
		}
		@Override
		public Object doTask() {
			Object obj = null;
			// The current versionCode, or 999 on failure, is sent as a string.
			if (mId == CHECK_VERSION){
				obj = commonAdo.GetUpdateVersion("" + getVersion());
			}
			else if (mId == ACTION_HTTP_GETCTRIPINFO){
				// A new CTripAdo is built on the application context for each run.
				CTripAdo adp = new CTripAdo(getApplicationContext());
				obj = adp.getCTripLine();
			}
			return obj;
		}
	}
	
	
	private void sendSystemNotify(String msg,int reportid) {

		Intent i = createIntent(SystemNotifyActivity.class);
		sendNotification(reportid, getString(R.string.app_name), msg,msg , System.currentTimeMillis(), i);
	}

	private Intent createIntent(Class<? extends Activity> cls) {
		Intent i = new Intent(this, cls);
		// CLEAR_TOP removes activities above an existing SystemNotifyActivity; NEW_TASK lets it
		// start from the notification.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	private void sendNotification(int notifyId, String top, String under,String notifyText, long timeMillis, Intent intent) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.app_icon512, notifyText, timeMillis);
		// The previous notification with this id is cancelled first; FLAG_AUTO_CANCEL removes it
		// when tapped, and DEFAULT_ALL uses the default sound, vibration and lights.
		nm.cancel(notifyId);
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_ALL;
		n.ledARGB = 0xff00ff00;

		// The request code is fixed and FLAG_UPDATE_CURRENT is set, so each new notification
		// updates the extras of the same pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(this,R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 更新消息通知
		n.setLatestEventInfo(this, top, under, contentIntent);
		nm.notify(notifyId, n);
	}

	private class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
		}
	}

}
