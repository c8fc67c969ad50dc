/*
 * Runs the home screen: five tab fragments share one container, a bottom bar of five layouts
 * switches between them, and a dialog collects the user's car plate. Fragments are added to the
 * manager by tag the first time they are needed, and then shown or hidden so each one keeps its
 * state. Background work is queued on the shared task manager as SignCarPlateTask with this
 * activity's identification, and refreshUI handles each result by action id: group info, a polling
 * loop that opens the plate dialog, and the plate upload. Pushed messages arrive in
 * onReplyReceived, which posts a system notification or refreshes the unread badge on the fourth
 * tab. Back must be pressed twice within two seconds to close every tracked activity.
 */
package com.selritra.soj.activites.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.common.ado.CTripAdo;
import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.OffLineMsgInfo;
import com.selritra.common.bean.c.SystemNotify;
import com.selritra.common.bean.ctrip.CTripGroupJson;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.notifycenter.SystemNotifyActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.task.ExitYHJSGroupTask;
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.utils.DisplayUtil;
import com.selritra.soj.utils.VibratorUtil;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.CarKeyboard;
import com.selritra.soj.view.SOJEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MainMenu extends BaseActivity implements IUIController {
	
	/**
	 * Each ACTION value is used both as a SignCarPlateTask id and as the action code that
	 * refreshUI switches on.
	 */
	public static final int ACTION_HTTP_GETGROUPINFO = 101;
	private static final int ACTION_LOOPMEASURE = 31;
	protected static final int ACTION_HTTP_ADD_MY_CAR = 0;
	private FragmentTransaction mFragmentTrans;
	// 退出键时间
	long mLastPressBackTime;
	private FragmentManager mFragManager;
	/**
	 * The list order fixes the tab index: 0 to 4 map to first, second, three, four and five, and
	 * switchFragment and the "0" to "4" fragment tags rely on that order.
	 */
	private List<Fragment> frags;
	private MainFirst01 mainFirst;
	private MainSecond mainSecond;
	private MainThree mainThree;
	private MainFour mainFour;
	private MainFive mainFive;

	private CommonAdo mCommonAdo;
	private CTripAdo mCTripAdo;
	private CarKeyboard mCarKeyboard;

	/**
	 * Holds a view id, not an index; initMenu sets it to main_first_layout and changeBtnColor
	 * updates it on every tab change.
	 */
	private int currentMenuIndexID; // 当前选择器底部按钮上的ID

	private CommonAdo commonAdo;
	/**
	 * Index of the visible fragment; onResume offers the plate prompt only while it is 0.
	 */
	private int curFrag = 0;
	private int MainBtnIndexOld = 0;
	private int MainBtnIndexNew = 0;
	/**
	 * Selected-state icons, indexed by tab index 0 to 4; MainBtnImgIdOld below holds the
	 * unselected icons in the same order.
	 */
	private int[] MainBtnImgIdNew = new int[] { R.drawable.h1, R.drawable.f1, R.drawable.hz1, R.drawable.me1,
			R.drawable.icon_tool1 };
	private int[] MainBtnImgIdOld = new int[] { R.drawable.h, R.drawable.f, R.drawable.hz, R.drawable.me,
			R.drawable.icon_tool };
	private MainMenu.mHandler mHandler = new MainMenu.mHandler();

	private EditText edit_1;
	private EditText edit_2;
	private EditText edit_3;
	private EditText edit_4;
	private EditText edit_5;
	private EditText edit_6;
	private TextView txt_0;
	private Dialog dialog;
	private TextView ling_chetie;
	private Button btn_cancel;
	private Button btn_ok;
	/**
	 * Set when OK is pressed to the txt_0 prefix plus the six characters; doTask uploads it and
	 * refreshUI saves it into UserBean.pn on success.
	 */
	private String content;// 上传的车牌
	private String updateURL;
	
	/**
	 * Calls super first, then ignores ChatMsgInfo here. An OffLineMsgInfo with mt "1017" and at
	 * least one entry in other becomes a notification; a BaseMsgInfo with mt "8002" vibrates and
	 * redraws the fourth-tab badge.
	 */
	@Override
	public void onReplyReceived(Serializable replyData) {

		// 收到新消息
		super.onReplyReceived(replyData);

		if (replyData instanceof ChatMsgInfo) {
		} else if (replyData instanceof OffLineMsgInfo) {

			// 展示离线系统信息
			OffLineMsgInfo offLineMsgInfo = (OffLineMsgInfo) replyData;

			if ("1017".equals(offLineMsgInfo.mt)
					&& offLineMsgInfo.other.size() > 0) {

				// 将系统消息添加到通知栏中
				SystemNotify systemNotify = offLineMsgInfo.other.get(0);
				// Id 0 is always used, and sendNotification cancels that id before notifying, so
				// each new system message replaces the previous one.
				sendSystemNotify(systemNotify.title, 0);
			}
		} else if (replyData instanceof BaseMsgInfo
				&& "8002".equals(((BaseMsgInfo) replyData).mt)) { // 收到8002，刷新未读数量

			VibratorUtil.Vibrate(this, VibratorUtil.DEFAULT_VIBRATORTIME,
					false);

			int yhxgCount = 0;
			// A missing key reads as 0, which clears the badge; onResume repeats the same badge
			// logic.
			yhxgCount = UPreference.getInt(this, "yuwoxiangguan", 0);
			if (yhxgCount > 0) {
				makeUnRead(findViewById(R.id.main_four_layout), yhxgCount);
			} else {
				disUnRead(findViewById(R.id.main_four_layout));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// super receives a new Bundle that carries only isNotSwipeBack=false, not
		// savedInstanceState.
		Bundle bb = new Bundle();
		bb.putBoolean("isNotSwipeBack", false);
		super.onCreate(bb);

		ActivityManager.getActivityManager().addActivity(this);

		setContentView(R.layout.menu_main); // 设置Activity父布局
		mCarKeyboard = new CarKeyboard(this);

		mCommonAdo = new CommonAdo(this);
		mCTripAdo = new CTripAdo(this);

		mCarKeyboard = new CarKeyboard(this);

		// initViews must run before setupViews because it builds frags; initMenu needs the views
		// inflated by setContentView.
		initActivity("");

		// 初始化控件
		initViews();

		// 界面构造
		setupViews();

		// 初始化底部菜单按钮
		initMenu();
		AsynApplication app = (AsynApplication) getApplication();
		app.start2Post4CTrip();
	}

	/**
	 * Creates the five fragments once and registers this activity with the task manager as its UI
	 * controller.
	 */
	@Override
	public void initViews() {

		mainFirst = new MainFirst01();
		mainSecond = new MainSecond();
		mainThree = new MainThree();
		mainFour = new MainFour();
		mainFive = new MainFive();

		frags = new ArrayList<Fragment>();
		frags.add(mainFirst);
		frags.add(mainSecond);
		frags.add(mainThree);
		frags.add(mainFour);
		frags.add(mainFive);

		commonAdo = new CommonAdo(this);

		// 刷新UI
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	@Override
	public void setupViews() {

		mFragManager = getSupportFragmentManager();

		// Only the first fragment is added at start, under tag "0", which is the tag addFrag
		// checks, so switching back to tab 0 does not add it a second time.
		mFragmentTrans = mFragManager.beginTransaction();
		mFragmentTrans.add(R.id.main_fram_layout, frags.get(0), "0");

		mFragmentTrans.show(frags.get(0));
		mFragmentTrans.commitAllowingStateLoss();
	}

	/**
	 * 控件事件
	 */
	public void MenuClick(View v) {

		// The layout ids map to indices in the same way as changeBtnColor: main_four_layout is
		// index 3 and main_five_layout is index 4.
		switch (v.getId()) {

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

		// Tapping the tab that is already selected changes no colours; any other tab is recoloured
		// against the old id.
		if (v.getId() != currentMenuIndexID) {
			changeBtnColor(v.getId(), currentMenuIndexID);
		}
	}

	/**
	 * 
	 * @param which
	 * 
	 *            description:切换不同的Fragment
	 */
	private void switchFragment(int which) {

		curFrag = which;

		juggFragment(which);

		mFragmentTrans = mFragManager.beginTransaction();

		mFragmentTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		for (int i = 0; i < frags.size(); i++) {

			if (which == i) {
				mFragmentTrans.show(frags.get(which));
			} else {
				mFragmentTrans.hide(frags.get(i));
			}
		}
		mFragmentTrans.commit();
	}

	/**
	 * Maps an index to its tag and fragment; an index outside 0 to 4 adds nothing.
	 */
	private void juggFragment(int which) {
		switch (which) {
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

	/**
	 * Looking up the tag keeps a fragment from being added twice. It reuses mFragmentTrans, which
	 * switchFragment replaces with a new transaction right after.
	 */
	private void addFrag(String tag, Fragment frag) {
		// findFragmentByTag ==null 代表没添加
		if (mFragManager.findFragmentByTag(tag) == null) {
			mFragmentTrans = mFragManager.beginTransaction();
			mFragmentTrans.add(R.id.main_fram_layout, frag, tag);
			mFragmentTrans.commit();
		}
	}

	/**
	 * Converts both view ids to icon indices. For example, tapping main_four_layout while on
	 * main_first_layout gives new=3 and old=0, so the fourth tab gets me1 and blue text, and the
	 * first gets h and black_alpha text. An id not listed keeps the index from the previous call.
	 */
	private void changeBtnColor(int ID, int oldID) {
		switch (ID) {
		case R.id.main_first_layout:
			MainBtnIndexNew = 0;
			break;
		case R.id.main_second_layout:
			MainBtnIndexNew = 1;
			break;
		case R.id.main_three_layout:
			MainBtnIndexNew = 2;
			break;
		case R.id.main_five_layout:
			MainBtnIndexNew = 4;
			break;
		case R.id.main_four_layout:
			MainBtnIndexNew = 3;
			break;
		}

		switch (oldID) {
		case R.id.main_first_layout:
			MainBtnIndexOld = 0;
			break;
		case R.id.main_second_layout:
			MainBtnIndexOld = 1;
			break;
		case R.id.main_three_layout:
			MainBtnIndexOld = 2;
			break;
		case R.id.main_five_layout:
			MainBtnIndexOld = 4;
			break;
		case R.id.main_four_layout:
			MainBtnIndexOld = 3;
			break;
		}

		LinearLayout newIDbtn = (LinearLayout) findViewById(ID);
		LinearLayout oldIDbtn = (LinearLayout) findViewById(oldID);
		// Each tab layout must have its icon TextView as child 0 and its label TextView as child
		// 1.
		TextView oldImgText = (TextView) oldIDbtn.getChildAt(0);
		TextView oldText = (TextView) oldIDbtn.getChildAt(1);
		TextView newImgText = (TextView) newIDbtn.getChildAt(0);
		TextView newText = (TextView) newIDbtn.getChildAt(1);
		newText.setTextColor(getResources().getColor(R.color.blue));
		oldText.setTextColor(getResources().getColor(R.color.black_alpha));
		newImgText.setBackgroundResource(MainBtnImgIdNew[MainBtnIndexNew]);
		oldImgText.setBackgroundResource(MainBtnImgIdOld[MainBtnIndexOld]);
		// Recording the new id lets the next MenuClick compare against it and pass it as oldID.
		setCurrentMenuID(ID);
	}

	/**
	 * set current menu on which ID
	 * 
	 * @param ID
	 */
	private void setCurrentMenuID(int ID) {
		currentMenuIndexID = ID;
	}

	/**
	 * 初始化底部菜单按钮
	 */
	private void initMenu() {
		setCurrentMenuID(R.id.main_first_layout);
		LinearLayout currentIDbtn = (LinearLayout) findViewById(currentMenuIndexID);// 当前的按钮
		TextView currentIDText = (TextView) currentIDbtn.getChildAt(1);
		currentIDText.setTextColor(getResources().getColor(R.color.blue));
		TextView currentImgText = (TextView) currentIDbtn.getChildAt(0);
		currentImgText.setBackgroundResource(MainBtnImgIdNew[0]);
	}

	/**
	 * Queues a group-info fetch on every resume. A stored positive yhjsgroup_id also queues
	 * ExitYHJSGroupTask with id 4.
	 */
	@Override
	public void onResume() {
		// 获取群信息；
		AsynApplication.TaskManager.getInstance().addTask(
				new SignCarPlateTask(ACTION_HTTP_GETGROUPINFO,
						getIdentification()));
		int yhjsgroup_id = UPreference.getInt(this, "yhjsgroup_id", 0);
		if (yhjsgroup_id > 0) {
			AsynApplication.TaskManager.getInstance().addTask(
					new ExitYHJSGroupTask(4, getIdentification(), this,
							yhjsgroup_id));
		}

		int yhxgCount = 0;
		yhxgCount = UPreference.getInt(this, "yuwoxiangguan", 0);

		if (yhxgCount > 0) {
			makeUnRead(findViewById(R.id.main_four_layout), yhxgCount);
		} else {
			disUnRead(findViewById(R.id.main_four_layout));
		}

		 boolean Register = UPreference.getBoolean(
				getApplicationContext(), "isRegisterSuccess", false);
		// The plate prompt needs all three: an empty plate, the first tab, and the registration
		// flag. The flag is cleared before the task is queued, so the prompt starts only once per
		// registration.
		if (TextUtils.isEmpty(UserBean.pn) && curFrag == 0 && Register) {
			UPreference.putBoolean(this.getApplicationContext(),
					"isRegisterSuccess", false);// 如果用户刚注册，车牌为空，
			AsynApplication.TaskManager.getInstance().addTask(
					new SignCarPlateTask(ACTION_LOOPMEASURE,
							getIdentification()));
		}
		// super.onResume runs last, after the tasks are queued and the badge is redrawn.
		super.onResume();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		ZXHLog.d("System.out", "MainMenu ddddddddddddddddddddddddddddddddddddddd");
	}

	/**
	 * With mLastPressBackTime at 0, the first press always gets past the check. For example, a
	 * press at 10000 ms shows the toast and is consumed; a press at 11500 ms (1500 apart) exits
	 * and then falls through to super; a press at 13000 ms shows the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (KeyEvent.KEYCODE_BACK == keyCode) {

			// 退出程序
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

	/**
	 * Finishes every activity that ActivityManager tracks, including this one, which onCreate
	 * added.
	 */
	private void exit() {

		ActivityManager.getActivityManager().finishAllActivity();

		finishActivtyAnim();
	}

	/**
	 * Returns the package versionCode, or 999 if the lookup throws anything.
	 */
	public int getVersion() {
		int version = 999;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionCode;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * A null result is ignored for every action.
	 */
	@Override
	public void refreshUI(int action, Object whatObject) {
		if (whatObject != null) {

			if (action == ACTION_LOOPMEASURE) {
				// 获取decorView的高度，根据高度为判断标准
				View decorView = getWindow().getDecorView();
				// A measured decor height of 0 means the window is not laid out yet, so the task
				// is queued again; doTask sleeps 500 ms each time, which makes this a poll until
				// the dialog can be shown.
				int height = DisplayUtil.getViewMeasureHeight(decorView);
				if (height > 0) {
					showRemindDialog2();
				} else {

					AsynApplication.TaskManager.getInstance().addTask(
							new SignCarPlateTask(ACTION_LOOPMEASURE,
									getIdentification()));
				}
				
			} else if (action == ACTION_HTTP_ADD_MY_CAR) {
				BaseJson jsonz = (BaseJson) whatObject;
				// Only code 0 counts as success: the plate is stored in UserBean and in the
				// "carnum" column for the user's uid, and the dialog is closed and nulled so the
				// next prompt builds a new one. Any other code shows the server msg and leaves the
				// dialog open.
				if (jsonz.code == 0) {
					UserBean.pn = content;
					new DBUser(this).updateUserInfo(
							"carnum", UserBean.pn,
							UserBean.uid);
					showToast(R.string.save_success_remind);
					dialog.cancel();
					dialog = null;
				} else {
					showInfoPrompt(jsonz.msg);
				}
			} else if (action == ACTION_HTTP_GETGROUPINFO) { // 获取群信息

				CTripGroupJson json = (CTripGroupJson) whatObject;
				saveRecordByGroupBean(json.data);
			}
		}
		return;
	}

	@Override
	public String getIdentification() {
		// This identification is attached to every task this activity queues.
		return getLocalClassName();
	}
	/**
	 * Tapping the notification opens SystemNotifyActivity, and msg serves as both ticker and
	 * content text.
	 */
	private void sendSystemNotify(String msg, int reportid) {
		Intent intent = createIntent(SystemNotifyActivity.class);
		sendNotification(reportid, getString(R.string.app_name), msg, msg,
				System.currentTimeMillis(), intent);
	}
	private Intent createIntent(Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	/**
	 * Cancelling notifyId first makes the new notification replace the old one. The fixed request
	 * code plus FLAG_UPDATE_CURRENT means all notifications share one PendingIntent whose intent
	 * is refreshed. FLAG_AUTO_CANCEL removes the notification when tapped, and DEFAULT_ALL applies
	 * the default sound, vibration and lights.
	 */
	private void sendNotification(int notifyId, String top, String under,
			String notifyText, long timeMillis, Intent intent) {

		// 创建一个NotificationManager的引用
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// 定义Notification的各种属性
		Notification notification = new Notification(R.drawable.app_icon108,
				notifyText, timeMillis);

		notificationManager.cancel(notifyId);// notifyId唯一标示，可同时出现多个

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.defaults = Notification.DEFAULT_ALL;

		notification.ledARGB = Color.GREEN; // 状态灯颜色

		// 设置通知的点击行为
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(this, top, under, pendingIntent);

		// 把Notification传递给NotificationManager
		notificationManager.notify(notifyId, notification);
	}
	
	/**
	 * One task type serves all three actions, chosen by mId. As an inner class it reads the
	 * activity's content and data-access fields, and doTask returns null for any other id.
	 */
	class SignCarPlateTask extends ITask {

		public SignCarPlateTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object result = null;
			// Waits one second before the upload. Because the call sits in finally, the upload
			// still runs if the sleep is interrupted.
			if (mId == ACTION_HTTP_ADD_MY_CAR) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					result = mCommonAdo.modifyCarPlate(content, 1, 1);
				}
			} else if (mId == ACTION_LOOPMEASURE) {

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// 1 is only a non-null marker, so refreshUI's null check passes and the
					// measure step runs.
					result = 1;
				}

			} else if (mId == ACTION_HTTP_GETGROUPINFO) {
				// Group details are requested with argument 0, and refreshUI passes the returned
				// data to saveRecordByGroupBean.
				result = mCTripAdo.getCTripGroupDetails(0);
			}

			return result;
		}
	}

	
	/**
	 * Click handler for Button views: copies the button's label into txt_0, which is the plate
	 * prefix, and closes the car keyboard.
	 */
	public void plateClick(View view) {
		Button b = (Button) view;
		mCarKeyboard.dismissKeyboard();
		txt_0.setText(b.getText());
	}
	
	
	/**
	 * 编写车牌提示框
	 */
	public void showRemindDialog2() {
		// A new dialog is built only if none exists or the old one is not showing, so repeated
		// measure results do not stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(this);

			LayoutInflater inflater = LayoutInflater.from(this);
			View login_layout = inflater.inflate(
					R.layout.write_my_carno_dialog, null);
			txt_0 = (TextView) login_layout.findViewById(R.id.txt_0);

			edit_1 = (EditText) login_layout.findViewById(R.id.edit_1);
			// The transformation only upper-cases what is displayed; the OK handler upper-cases
			// the stored text itself.
			edit_1.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_2 = (EditText) login_layout.findViewById(R.id.edit_2);
			edit_2.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_3 = (EditText) login_layout.findViewById(R.id.edit_3);
			edit_3.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_4 = (EditText) login_layout.findViewById(R.id.edit_4);
			edit_4.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_5 = (EditText) login_layout.findViewById(R.id.edit_5);
			edit_5.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_6 = (EditText) login_layout.findViewById(R.id.edit_6);
			edit_6.setTransformationMethod(SOJEditText.low2UpperWord);
			edit_1.addTextChangedListener(new TextListener());

			edit_2.addTextChangedListener(new TextListener());

			edit_3.addTextChangedListener(new TextListener());

			edit_4.addTextChangedListener(new TextListener());

			edit_5.addTextChangedListener(new TextListener());

			edit_6.addTextChangedListener(new TextListener());

			txt_0.setOnClickListener(dialogBtnListener);
			btn_cancel = (Button) login_layout.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(dialogBtnListener);
			btn_ok = (Button) login_layout.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(dialogBtnListener);
			ling_chetie = (TextView) login_layout
					.findViewById(R.id.ling_chetie);
			// ORs the underline flag into the existing paint flags, so other flags are kept.
			ling_chetie.getPaint().setFlags(ling_chetie.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			ling_chetie.getPaint().setAntiAlias(true);
			ling_chetie.setOnClickListener(dialogBtnListener);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(login_layout);

			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			// The dialog is 90% of the screen width, for example 1080 px gives 972 px; the height
			// wraps the content.
			int width = getWindowManager().getDefaultDisplay().getWidth() * 9 / 10;
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			params.width = width;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			dialog.getWindow().setAttributes(params);
			dialog.setCancelable(true);
			// Touches outside do not close the dialog, but the back key does, through DisDialog.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DisDialog(0));
			dialog.setOnKeyListener(new DisDialog(0));

			dialog.show();
		}

	}

	final View.OnClickListener dialogBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				dialog.dismiss();
				dialog = null;
				break;
			case R.id.btn_ok:
				// content is reset first, so a rejected attempt leaves no old plate to upload.
				content = "";
				if (edit_1.getText().toString().equals("")
						|| edit_2.getText().toString().equals("")
						|| edit_3.getText().toString().equals("")
						|| edit_4.getText().toString().equals("")
						|| edit_6.getText().toString().equals("")
						|| edit_5.getText().toString().equals("")) {
					
					showToast("请输入完整的车牌号！");
					
				} else {
					StringBuffer carplate = new StringBuffer();
					// The joined value is upper-cased. The transformation method on the fields changes
					// only how text is displayed.
					carplate.append(edit_1.getText().toString().toUpperCase())
							.append(edit_2.getText()).append(edit_3.getText())
							.append(edit_4.getText()).append(edit_5.getText())
							.append(edit_6.getText());
					String content0 = carplate.toString().toUpperCase();
					Pattern p = Pattern.compile(getResourceString(R.string.regex_carplate));
					// find() accepts a match anywhere in the six characters, unless the resource
					// pattern is anchored.
					boolean result = p.matcher(content0).find();
					// The prefix from txt_0 goes in front, for example prefix "X" plus "AB1234"
					// gives content "XAB1234"; the progress dialog stays up while the upload task
					// runs.
					if(result && txt_0.getText()!=null) {
						content = txt_0.getText()+content0;
						showProgressDialog();
						AsynApplication.TaskManager.getInstance().addTask(new SignCarPlateTask(ACTION_HTTP_ADD_MY_CAR,getIdentification()));
					}else { 
						showInfoPrompt(getResourceString(R.string.reg_wrongcarplate));
					}
				}

				break;
			case R.id.ling_chetie:
				Bundle bundle = new Bundle();
				bundle.putString("back_title", "首页");
				bundle.putString("url", "http://www.app.example/m/zcz/ctlq.html");
				bundle.putString("title", "领取车贴");
				// Opens SettingDiscountPage with its back title, page title and url in the bundle.
				redirectActivity(SettingDiscountPage.class, bundle);
				break;
			case R.id.txt_0:
				// Hides the system keyboard before showing the car keyboard, anchored on the
				// cancel button, so the two do not overlap.
				isText0 = true;
				hideKeybroad();
				mCarKeyboard.showAtLocation2(btn_cancel);
				break;
			default:
				break;
			}
		}
	};
	private boolean isText0 = false;
	/**
	 * onCancel only logs. onKey cancels the dialog on back and returns true so the key goes no
	 * further; other keys return false. Cancelling does not null the dialog field, but
	 * showRemindDialog2 still builds a new one because isShowing is false.
	 */
	class DisDialog implements DialogInterface.OnKeyListener, DialogInterface.OnCancelListener {
		int num;

		public DisDialog(int i) {
			num = i;
		}

		@Override
		public void onCancel(DialogInterface dialog) {

			Log.e("keymsg", "dialog cancel");
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			boolean click = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				click = true;
				Log.e("keymsg", "back key");

				dialog.cancel();
			}

			return click;
		}

	}

	/**
	 * On every change, focus moves to the first empty field in the order edit_1 to edit_6, or to
	 * txt_0 once all six are filled. For example, with fields 1 to 3 filled and 4 empty, edit_4
	 * gets focus and OK stays disabled.
	 */
	class TextListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (edit_1.getText().toString().length() >= 1) {

				if (edit_2.getText().toString().length() >= 1) {

					if (edit_3.getText().toString().length() >= 1) {

						if (edit_4.getText().toString().length() >= 1) {

							if (edit_5.getText().toString().length() >= 1) {

								if (edit_6.getText().toString().length() >= 1) {
									txt_0.requestFocus();
								} else {
									edit_6.requestFocus();
								}
							} else {
								edit_5.requestFocus();
							}
						} else {
							edit_4.requestFocus();
						}
					} else {
						edit_3.requestFocus();
					}
				} else {
					edit_2.requestFocus();
				}
			} else {
				edit_1.requestFocus();
			}
			// OK is enabled only when all six fields are filled and the joined text matches the
			// plate pattern. Once all six are filled, a mismatch shows the wrong-plate prompt on
			// every keystroke.
			if (edit_1.getText().toString().equals("")
					|| edit_2.getText().toString().equals("")
					|| edit_3.getText().toString().equals("")
					|| edit_4.getText().toString().equals("")
					|| edit_6.getText().toString().equals("")
					|| edit_5.getText().toString().equals("")) {
				btn_ok.setEnabled(false);

				btn_ok.setBackgroundResource(R.drawable.btn_white_bg_selector);
				btn_ok.setTextColor(getResourceColor(R.color.darkgray));
			} else {
				StringBuffer carplate = new StringBuffer();
				carplate.append(edit_1.getText().toString().toUpperCase())
						.append(edit_2.getText()).append(edit_3.getText())
						.append(edit_4.getText()).append(edit_5.getText())
						.append(edit_6.getText());
				String content = carplate.toString();
				Pattern p = Pattern
						.compile(getResourceString(R.string.regex_carplate));
				boolean result = p.matcher(content).find();
				if (result && txt_0.getText() != null) {

					btn_ok.setEnabled(true);

					btn_ok.setBackgroundResource(R.drawable.btn_login__green);
					btn_ok.setTextColor(getResourceColor(R.color.white));
				} else {
					btn_ok.setEnabled(false);
					btn_ok.setBackgroundResource(R.drawable.btn_white_bg_selector);
					btn_ok.setTextColor(getResourceColor(R.color.darkgray));
					showInfoPrompt(getResourceString(R.string.reg_wrongcarplate));
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
		}

	}

	/**
	 * Gets touches that no view consumed. If a view has focus, it hides the soft keyboard and
	 * returns whether hiding succeeded; otherwise it uses the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);  
		if(getCurrentFocus() != null){
			boolean click = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
			return click;
		}else{
			return super.onTouchEvent(event);
		}
	}

}
