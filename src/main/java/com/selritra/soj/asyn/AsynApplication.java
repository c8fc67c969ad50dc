/*
 * Sets up app-wide services only in the main process, keeps static references to the main thread,
 * and runs one background worker thread that drains a queue of ITask jobs. TaskManager holds the
 * job queue and a list of IUIController objects. addTask enqueues a job and wakes TaskRunnable,
 * which runs doTask off the calling thread. The result, with the task's id and identification, is
 * sent to mHandler, which looks up the controller by identification and calls refreshUI. The class
 * also reports the location every five minutes once start2Post4CTrip is called, configures the
 * image loader, picks gallery images and shows a forced re-login dialog.
 */
package com.selritra.soj.asyn;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selritra.common.Constant;
import com.selritra.common.ado.CTripAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.UnreadChat;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.BaseGlobal;
import com.selritra.common.util.Common;
import com.selritra.common.util.Phone;
import com.selritra.common.util.UDateTime;
import com.selritra.common.util.UPreference;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.LoginActivity;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.ZXHLog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AsynApplication extends Application {

	private static AsynApplication instance;

	public static boolean ishint = false; // 本群 是不是为信息提醒
	public static int newGroupMsgsCount = 0; // 所有群未读提醒
	public static List<UnreadChat> unReadGrouplist = new ArrayList<UnreadChat>(); // 未读提醒
																					// 群ID

	public static int BNTX_GROUP_ID = -1; // 标记 本群 是不是 系统广播\通知

	/**
	 * Returns the object stored by onCreate. Before onCreate has run, it creates and stores a
	 * plain instance instead.
	 */
	public static AsynApplication getInstance() {
		if (instance == null) {
			instance = new AsynApplication();
		}
		return instance;
	}

	public static DisplayImageOptions defaultOptions;
	private static int mMainTheadId;

	public static String mPhoneModel;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first, so getInstance returns this object to any code called during the rest of
		// initialisation.
		instance = this;

		// onCreate runs once in each process of the app, so the process name decides what gets
		// initialised.
		String pName = getProcessName(this, android.os.Process.myPid());

		ZXHLog.d("System.out", "application onCreate " + pName);

		// getProcessName returns null when the process list is unavailable or has no entry for
		// this pid; no initialisation happens then.
		if (null != pName) {
			// Only an exact match with the package name counts as the main process. Processes
			// named with ":cimpush" or ":wallet" get no setup here.
			boolean defaultProcess = pName.equals(Constant.REAL_PACKAGE_NAME);

			if (defaultProcess) {

				ZXHLog.d("System.out", "application initAppForMainProcess");

				initAppForMainProcess();
			} else if (pName.contains(":cimpush")) { // push process

			} else if (pName.contains(":wallet")) {
				// guarded process

			}
		}

	}

	private void initAppForMainProcess() {
		// set Model
		// 兼容奇葩手机
		if (android.os.Build.MODEL != null) {
			mPhoneModel = android.os.Build.MODEL;
		}
		
		// The order matters: SDKs and globals first, then the main-thread references, and the
		// worker thread last. TaskManager.addTask calls mTaskRunnable.notifyTask, so tasks can be
		// added only after this method has run.
		SDKInitializer.initialize(this);
		BaseGlobal.init(this);
		BaseGlobal.setSoftId("1");

		context = this;
		// 获取设备imei
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Phone.IMEI is static and shared, so other classes read the id stored here.
		Phone.IMEI = telephonyManager.getDeviceId();
		SpeechUtility.createUtility(context, "appid=" + "YOUR_IFLYTEK_APPID");// 讯飞
		initImageLoader(context);


		// onCreate runs on the main thread, so these capture main-thread values. A Handler created
		// without a looper binds to the current thread's looper.
		mMainTheadId = android.os.Process.myTid();
		mMainThreadHandler = new Handler();
		mMainThreadLooper = getMainLooper();
		mMainThead = Thread.currentThread();
		mTaskRunnable = new TaskRunnable();
		// Starts the single worker thread that loops in TaskRunnable.run until exitAllTask is
		// called.
		new Thread(mTaskRunnable).start();

	}

	/**
	 * Scans the running app processes for the given pid and returns that process's name. Returns
	 * null if the list is null or has no match.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	/***********************************************************************/
	// 获取主线程Handler
	public Handler getMainThreadHandler() {
		return mMainThreadHandler;
	}

	private static Handler mMainThreadHandler = null;

	// 获取主线程Handler的looper
	public static Looper getMainThreadLooper() {
		return mMainThreadLooper;
	}

	private static Looper mMainThreadLooper = null;

	// 获取主线程
	public static Thread getMainThread() {
		return mMainThead;
	}

	private static Thread mMainThead = null;

	// 获取主线程的id
	public static int getMainThreadId() {
		return mMainTheadId;
	}

	/**
	 * The listener and location client are created once and then reused. Each call starts the
	 * client and requests one fix. A received fix schedules the next call five minutes later, so
	 * one call starts a repeating cycle.
	 */
	public void start2Post4CTrip() {

		if (myListener == null) {
			myListener = new AppLocationListener();
		}
		if (mLocationClient == null) {
			// 百度定位sdk定位开始
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.setLocOption(createLocationOpt());
			mLocationClient.registerLocationListener(myListener);
		}

		// A Handler() needs a looper on the calling thread; the delayed re-requests run on that
		// thread.
		if (handler == null) {
			handler = new Handler();
		}
		mLocationClient.start();
		mLocationClient.requestLocation();

	}

	private LocationClient mLocationClient;
	private AppLocationListener myListener;
	private Handler handler;

	/**
	 * 百度地图定位参数
	 */
	private LocationClientOption createLocationOpt() {
		LocationClientOption locationOpt = new LocationClientOption();
		locationOpt
				.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		locationOpt.setIsNeedAddress(true);// 设置是否需要地址信息，默认为无地址
		locationOpt.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		return locationOpt;

	}
	/**
	 * 百度地图回调函数
	 * 
	 */
	class AppLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				ZXHLog.d("System.out", "application loc");
				
				// 存储地址坐标
				new Thread(new Runnable() {

					@Override
					public void run() {
						saveAddress(location);

						CTripAdo mCTripAdo = new CTripAdo(
								getApplicationContext());
						mCTripAdo.ctripPostNewestPosition(
								location.getLatitude(), location.getLongitude(),
								location.getProvince(), location.getCity(),
								location.getDistrict(), location.getStreet(),
								location.getStreetNumber());
						ZXHLog.d("System.out",
								"application post position lat : "
										+ location.getLatitude() + "   lng : "
										+ location.getLongitude());

					}
				}).start();

				// 1000 * 60 * 5 = 300000 ms, so the next request comes five minutes after this
				// fix.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						ZXHLog.d("System.out", "application handler");
						start2Post4CTrip();

					}
				}, 1000 * 60 * 5);

			}
		}
	}

	/**
	 * Copies coordinates and address parts into a LocateBaseInfo, stamps the current time, and
	 * stores it as JSON under the preference key "CLocate". Each save replaces the previous one.
	 */
	private void saveAddress(BDLocation location) {

		LocateBaseInfo locate = new LocateBaseInfo();
		locate.lng = location.getLongitude();
		locate.lat = location.getLatitude();

		locate.province = location.getProvince();
		locate.city = location.getCity();
		locate.district = location.getDistrict();
		locate.street = location.getStreet();
		locate.street_number = location.getStreetNumber();
		locate.writetime = UDateTime.dateToStr(new Date());

		String json = Common.bean2Json(locate);
		UPreference.putString(getApplicationContext(), "CLocate", json);

	}

	@Override
	public void onTerminate() {

		// Logs the user out, then finishes every tracked activity and releases the location helper
		// before the framework's own teardown.
		UserAdo mUserAdo = new UserAdo(this);
		mUserAdo.ExitApp();

		com.selritra.soj.utils.ActivityManager.getActivityManager().finishAllActivity();
		BDLocationUtil.destoryInstance();
		ZXHLog.d("System.out", "onTerminate");
		super.onTerminate();
	}

	private Context context = null;

	/**
	 * Truncates the current time to the whole minute by formatting without seconds and parsing
	 * back. For example, 10:15:42 becomes 10:15:00, and the result is that instant in epoch
	 * seconds. If parsing fails, d keeps the untruncated current time.
	 */
	public int getTime() {

		Date d = new Date();
		String str;
		// 生成的时间字符串精确到分钟级别
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		str = sdf.format(d);
		try {
			d = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		int time = (int) (d.getTime() / 1000);
		ZXHLog.d("System.out", time);

		return time;
	}

	/**
	 * Uses the same placeholder drawable while loading, for an empty URI and on failure. Images
	 * are cached in memory and on disk and scaled exactly to the target view.
	 */
	public DisplayImageOptions shouYeoptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_advpic)
			.showImageForEmptyUri(R.drawable.default_advpic)
			.showImageOnFail(R.drawable.default_advpic).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(200))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(7)).build();

	/**
	 * Sets the static defaultOptions and initialises the global ImageLoader. This must run before
	 * any image is displayed through ImageLoader. It uses three loader threads, serves the newest
	 * request first (LIFO) and keeps the disk cache in the app's cache directory.
	 */
	public static void initImageLoader(Context mContext) {
		defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(12))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache()).memoryCacheSizePercentage(13) // 缓存占可用内存的百分比
				.discCache(new UnlimitedDiscCache(mContext.getCacheDir()))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100) // 缓存图片的数量
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(defaultOptions) // 缓存策略
				.writeDebugLogs().build();

		ImageLoader.getInstance().init(config);
	}

	// 从图库选取图片
	public void pickPicture(Activity mActivity, int requestCode) {

		String status = Environment.getExternalStorageState();
		// Without mounted external storage no picker is opened; a short toast is shown instead.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			try {
				// The chosen image comes back in the activity's onActivityResult with this
				// requestCode. If no app handles ACTION_PICK, the exception is only printed.
				mActivity.startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "SD卡不存在！", 0).show();
		}

	}

	/**
	 * 账号在别处登录时弹出的提示对话框
	 */
	public void showBadTokenDialog(Context myContext, final Activity activity) {

		// The dialog belongs to the passed activity; myContext is not read. Confirming finishes
		// every other activity, marks the user logged out, clears the stored token, opens
		// LoginActivity, and then closes this activity.
		final Dialog mDialog = new Dialog(activity);

		View mDialogView = LayoutInflater.from(activity).inflate(
				R.layout.dialog, null);
		TextView mTitle = (TextView) mDialogView
				.findViewById(R.id.dialog_title);
		mTitle.setText("提示");
		TextView mMessage = (TextView) mDialogView
				.findViewById(R.id.dialog_message);
		mMessage.setText("您的账号在别处登录,请重登！");
		Button mCancel = (Button) mDialogView.findViewById(R.id.dialog_cancel);
		Button mDetermine = (Button) mDialogView
				.findViewById(R.id.dialog_determine);
		mDetermine.setVisibility(View.VISIBLE);
		mDetermine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 除当前显示页面外 finish其他页面
				com.selritra.soj.utils.ActivityManager.getActivityManager().finishAllActivityButSelf(
						activity.getLocalClassName());

				// Login state is cleared before LoginActivity starts, so the login screen sees a
				// logged-out user.
				UPreference.putBoolean(activity, "isLogin", false);
				new UserAdo(activity).OffLine();
				new DBUser(activity).updateUserInfo("token", "", UserBean.uid);
				Intent it = new Intent(activity, LoginActivity.class);
				activity.startActivity(it);
				mDialog.dismiss();
				activity.finish();

				// Clearing the task queue and controllers drops pending jobs. A job already
				// running still posts its result, but mHandler finds no controller and discards
				// it.
				TaskManager.getInstance().destroy();
			}
		});

		View mDivider = mDialogView.findViewById(R.id.dialog_divider);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(mDialogView);
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		int canvasWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();

		// canvasWidth * 10 / 10 equals canvasWidth; for example, 1080 stays 1080, so the dialog
		// spans the full screen width.
		int width = canvasWidth * 10 / 10; // 等同于屏幕宽度
		WindowManager.LayoutParams params = mDialog.getWindow()
				.getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(params);
		// Back presses and outside touches don't close the dialog, so the confirm button is the
		// only way out.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DisDialog(0));
		mDialog.setOnKeyListener(new DisDialog(0));
		mDialog.show();
	}

	/**
	 * onCancel only logs. onKey returns false, so no key is consumed and default handling applies.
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
			return false;
		}


	}
	
	/////////////////////////////////////////////////////////// Task　Manager 相关

	public static class TaskManager {

			private static TaskManager mManager = null;

			private TaskManager() {

			}

			/**
			 * Lazily creates one shared manager under the class lock.
			 */
			public synchronized static TaskManager getInstance() {
				if (mManager == null) {
					mManager = new TaskManager();
				}
				return mManager;
			}

			/**
			 * A concurrent queue is used because addTask and the worker's getTask reach it from
			 * different threads. The controller list is guarded only by the synchronized register
			 * and unregister methods.
			 */
			private Queue<ITask> mTaskQueue = new ConcurrentLinkedQueue<ITask>(); // 任务队列
			private ArrayList<IUIController> mControllerList = new ArrayList<IUIController>(); // 任务结果通知的UI队列

			// 添加UI任务
			public void addTask(ITask task) {
				// contains uses ITask's equals, which ITask does not override, so only the same
				// task object is skipped. The worker is woken either way.
				if (!mTaskQueue.contains(task)) {
					mTaskQueue.offer(task);
				}
				mTaskRunnable.notifyTask();
			}

			// 获取Task任务
			public ITask getTask() {
				return mTaskQueue.isEmpty() ? null : mTaskQueue.poll();
			}

			// 注册任务队列
			public synchronized void registerUIController(IUIController con) {
				// Registering an existing controller again moves it to the end of the list, never
				// duplicating it.
				if (mControllerList.contains(con)) {
					mControllerList.remove(con);
				}
				mControllerList.add(con);
			}

			// 注销任务队列
			public synchronized void unRegisterUIController(IUIController con) {
				if (mControllerList.contains(con)) {
					mControllerList.remove(con);
				}
			}

			// 通过唯一标识获取任务队列中的哪一个UI控制对象
			public IUIController getUIController(String identification) {
				// Returns the first controller whose identification equals the argument, or null
				// if none matches. A null argument throws NullPointerException.
				for (IUIController con : mControllerList) {
					if (identification.equals(con.getIdentification())) {
						return con;
					} else {
						continue;
					}
				}
				return null;
			}

			// 销毁任务队列和结果队列
			public void destroy() {
				ZXHLog.v("taskManager", "AsynApplication ==========》 destroy()");
				// Queued tasks are dropped. A task already taken by the worker still runs.
				mTaskQueue.clear();
				mControllerList.clear();
			}
		}

	/**
	 * Set only in initAppForMainProcess; until then it is null.
	 */
	private static TaskRunnable mTaskRunnable;

	private class TaskRunnable implements Runnable {

		/**
		 * True only while the worker is inside the wait block, so notifyTask and exitAllTask
		 * notify only when the worker may be waiting.
		 */
		private volatile boolean mIdle = false;
		private volatile boolean mExit = false;

		@Override
		public void run() {
			while (!mExit) {
				ITask task = null;

				// 没有任务时等待，直到取到一个任务
				while (!mExit && (task = TaskManager.getInstance().getTask()) == null) {
					synchronized (this) {
						mIdle = true;
						notify();
						try {
							if (!mExit && TaskManager.getInstance().mTaskQueue.isEmpty()) {
								wait();
							}
						} catch (Exception e) {
						}
						mIdle = false;
					}
				}
				// After the inner loop, task is null only when mExit was set.
				if (task == null) {
					break;
				}
				// doTask runs on the worker thread. Its result must be Serializable or null;
				// otherwise the cast throws.
				Object result = task.doTask();
				Bundle bundle = new Bundle();
				bundle.putInt("id", task.mId);
				bundle.putString("identification", task.mIdentification);
				bundle.putSerializable("result", (Serializable) result);
				Message msg = new Message();
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				ZXHLog.d("System.out", " task is executed " + task);
			}
		}

		public synchronized void notifyTask() {
			if (mIdle) {
				this.notify();
			}
		}

		/**
		 * Sets the exit flag, clears the queues and wakes the worker. A task in progress finishes
		 * and posts its result first.
		 */
		public synchronized void exitAllTask() {
			mExit = true;
			TaskManager.getInstance().destroy();
			if (mIdle) {
				this.notify();
			}
		}
	}

	/**
	 * Created while the application object is constructed and given no explicit looper, so it uses
	 * that thread's looper. A result whose identification matches no registered controller is
	 * dropped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle != null) {

				int id = bundle.getInt("id");
				String identification = bundle.getString("identification");
				Object result = bundle.get("result");
				IUIController controller = TaskManager.getInstance()
						.getUIController(identification);
				if (controller != null) {
					controller.refreshUI(id, result);
				}
			}
		}
	};

}
