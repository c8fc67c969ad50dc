/*
 * Acts as the launch screen, deciding from stored preferences and the local user database where to
 * send the user. It does this with background InitTask jobs whose results return through
 * refreshUI, keyed by task id. A normal start queues VALIDING (a token check) when the stored
 * login looks usable, plus WAITING, a 3000 ms sleep. When WAITING returns, mLoginState picks
 * MainMenu, SplashActivity, LoginActivity, or a fresh HTTP_LOGIN with stored credentials. When the
 * "tiaozhuan" extra is true, it instead sleeps one second in REDIRECTING and starts the intent
 * named by the "action" extra.
 */
package com.selritra.soj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.LoginRespInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ValideTokenRespInfo;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.HttpUtil;
import com.selritra.common.util.UPreference;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.asyn.MessageExceptionHandler;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.ZXHLog;

public class MainActivity extends BaseActivity implements IUIController {
	private static final int LOGINING = 1;
	private static final int LOGIN_FAILD = 2;
	private static final int LOGIN_SCCUESS = 3;
	private static final int HTTP_LOGIN = 4;
	private static final int WAITING = 12;
	private static final int VALIDING = 13;
	private static final int REDIRECTING = 32121;

	/**
	 * Starts as LOGINING; only initApp and the VALIDING result change it, and the WAITING result
	 * reads it.
	 */
	private int mLoginState = LOGINING;
	private boolean isFirst;
	private boolean isTiaoZhuan;

	private LoginRespInfo mLoginInfo;
	private static final int SLEEPTIME = 3000;

	private CommonAdo mCommonAdo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate receives a new Bundle with "isNotSwipeBack" false rather than
		// savedInstanceState, so saved state is never passed to the base class.
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("isNotSwipeBack", false);
		super.onCreate(mBundle);
		setContentView(R.layout.activity_main);
		initViews();
		setupViews();
		Thread.setDefaultUncaughtExceptionHandler(MessageExceptionHandler
				.getInstance(this));// 设置全局异常处理
		if (!isTiaoZhuan) {
			initApp();
		} else {
			AsynApplication.TaskManager.getInstance().addTask(
					new InitTask(REDIRECTING, getIdentification()));
		}
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mCommonAdo = new CommonAdo(this);
		// Must run before the branch in onCreate, which reads isTiaoZhuan.
		isTiaoZhuan = getExtrasData().getBoolean("tiaozhuan", false);
		DBUser mDBUser = new DBUser(this);
		mLoginInfo = mDBUser.getNewDetail();
	}

	@Override
	public void setupViews() {
	}

	/**
	 * 本地判断登录状态，并启动等待任务
	 */
	private void initApp() {
		boolean isLogin = UPreference.getBoolean(this, "isLogin", false);
		if (isLogin) {
			// A stored login is unusable when there is no record, suid is negative, or authkey
			// fails equalsNull; suid 0 passes this check but is rejected at the VALIDING step.
			if (mLoginInfo == null || mLoginInfo.suid < 0|| equalsNull(mLoginInfo.authkey)) {
				mLoginState = LOGIN_FAILD;
			} else {
				mLoginInfo.invite_code = UPreference.getString(getApplicationContext(), "invite_code", "");
				UserBean.fillUserBean(this, mLoginInfo);
				AsynApplication.TaskManager.getInstance().addTask(
						new InitTask(VALIDING, getIdentification()));
			}
		} else {
			mLoginState = LOGIN_FAILD;
		}
		// WAITING is queued on every path through initApp, so the wait always ends in
		// refreshUI(WAITING); VALIDING, when queued, is added first.
		AsynApplication.TaskManager.getInstance().addTask(
				new InitTask(WAITING, getIdentification()));
	}

	@Override
	public void refreshUI(int id, Object params) {
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		if (id == WAITING) {
			// MainMenu is reached directly only if VALIDING already reported success; if the token
			// check has not returned yet, mLoginState is still LOGINING and the else branch runs.
			if (mLoginState == LOGIN_SCCUESS) {
				ZXHLog.d("888", "ShowTimeOver SogIndex2");
				redirectActivity(MainMenu.class);
				finish();
			} else {// 还未登录
				/**
				 * 首次启动显示引导页面
				 */
				isFirst = UPreference.getBoolean(getApplicationContext(),
						"isFirst", true);
				// isFirst defaults to true, so the first launch writes false and shows
				// SplashActivity once.
				if (isFirst) {
					UPreference.putBoolean(getApplicationContext(),
							"isFirst", false);
					redirectActivity(SplashActivity.class);
					finish();
				/**
				 * 无网络
				 */
				} else if (!HttpUtil.isHaveNetwork(this, "")) {
					// With no network, the login flag is cleared and the user still goes to
					// MainMenu.
					UPreference.putBoolean(this, "isLogin", false);
					redirectActivity(MainMenu.class);
					finish();
				} else {
					boolean isLogin = UPreference.getBoolean(this, "isLogin",false);
					if (!isLogin) {
						ZXHLog.d("888", "ShowTimeOver LoginActivity");
						UPreference.putBoolean(this, "isLogin", false);
						redirectActivity(LoginActivity.class);
						finish();
					} else {
						LoginRespInfo mDetail = new DBUser(this).getNewDetail();
						// A fresh database read; a record without mn or pwd cannot log in again,
						// so the user goes to LoginActivity.
						if (mDetail == null
								|| TextUtils.isEmpty(mDetail.mn)
								||TextUtils.isEmpty(mDetail.pwd)) {
							ZXHLog.d("888", "ShowTimeOver LoginActivity");
							UPreference.putBoolean(this, "isLogin", false);
							redirectActivity(LoginActivity.class);
							finish();
						} else {
							AsynApplication.TaskManager.getInstance().addTask(
									new InitTask(HTTP_LOGIN, getIdentification()));
						}

					}
				}
			}
		} else if (id == VALIDING) {
			ValideTokenRespInfo json = (ValideTokenRespInfo) params;
			if (json.code == 0) {
				UPreference.putBoolean(this, "isLogin", true);
				mLoginState = LOGIN_SCCUESS;
				// Server config is saved only when present with a non-empty server and a port
				// above 0; for example, port 0 skips the save.
				if (json.configdata != null && !json.configdata.server.equals("")&& json.configdata.port > 0) {
					ConfigAdo.saveServerConfig(this, json.configdata.server,json.configdata.port);
				}
				// VALIDING is queued only after initApp found mLoginInfo non-null, so tm and
				// invite_code are copied onto it before UserBean is refilled.
				mLoginInfo.tm = json.tm;
				String invite_code = UPreference.getString(getApplicationContext(), "invite_code", "");
				mLoginInfo.invite_code = invite_code;
				if (mLoginInfo == null || mLoginInfo.suid <= 0|| equalsNull(mLoginInfo.authkey)) {
				} else {
					UserBean.fillUserBean(this, mLoginInfo);
				}
			} else {
				mLoginState = LOGIN_FAILD;
			}
		} else if (id == REDIRECTING) {
			String action = getExtrasData().getString("action");
			Intent intent = new Intent();
			intent.setAction(action);
			// setPackage limits the implicit intent to this app, and every extra is forwarded;
			// this activity is not finished here.
			intent.setPackage(getPackageName());
			intent.putExtras(getExtrasData());
			startActivity(intent);
		}else if (id == HTTP_LOGIN) {
			LoginRespInfo logRespInfo = (LoginRespInfo) params;
			if (logRespInfo.code == 0) {
				// The response's invite code is stored, then read back from preferences with a ""
				// default before fillUserBean.
				UPreference.putString(getApplicationContext(), "invite_code",logRespInfo.invite_code);
				String invite_code = UPreference.getString(getApplicationContext(), "invite_code", "");
				logRespInfo.invite_code = invite_code;
				UserBean.fillUserBean(this, logRespInfo);
				if (logRespInfo.configdata != null&& !logRespInfo.configdata.server.equals("")&& logRespInfo.configdata.port > 0) {
					ConfigAdo.saveServerConfig(this, logRespInfo.configdata.server,logRespInfo.configdata.port);
				}
				// The redirect runs 100 ms later on this thread's Handler, so isLogin is written
				// before it executes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Bundle bundle = getExtrasNewData();
						redirectActivity(MainMenu.class,bundle);
						finish();
					}
				}, 100);
				UPreference.putBoolean(this, "isLogin", true);
			} else {
				// Any non-zero login code sends the user to LoginActivity with getExtrasNewData().
				Class<LoginActivity> class1 = LoginActivity.class;
				Bundle bundle = getExtrasNewData();
				redirectActivity(class1,bundle);
				finish();
			}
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

	class InitTask extends ITask {
		public InitTask(int id, String identification) {
			super(id, identification);
		}
		@Override
		public Object doTask() {
			// WAITING and REDIRECTING only sleep and return 0, so refreshUI gets non-null params;
			// an interrupt ends the sleep early and still returns 0.
			if (this.mId == WAITING) {
				try {
					Thread.sleep(SLEEPTIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return Integer.valueOf(0);
			} else if (this.mId == VALIDING) {
				return mCommonAdo.ValideToken();
			} else if (this.mId == REDIRECTING) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return Integer.valueOf(0);
			}else if(this.mId==HTTP_LOGIN){
				// Uses the credentials in mLoginInfo, read in initViews, rather than the record
				// refreshUI checked before queueing HTTP_LOGIN.
				return mCommonAdo.Login(mLoginInfo.mn, mLoginInfo.pwd);
			}
			return null;
		}

	}
}
