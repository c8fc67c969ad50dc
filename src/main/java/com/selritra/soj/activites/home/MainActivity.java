/*
 * Serves as the launch screen and decides where to go after a timed wait. With the "tiaozhuan"
 * extra it queues a REDIRECTING task that sleeps one second before starting an activity by the
 * "action" extra. Otherwise initApp checks the saved login flag and the cached login record. When
 * both are usable, it fills UserBean and queues an HTTP_LOGIN task. In every case it then queues a
 * WAITING task that sleeps for SLEEPTIME. refreshUI routes each finished task by id. WAITING picks
 * among the splash, main menu and login screens, and a successful HTTP_LOGIN stores the user and
 * opens the main menu. mLoginState carries initApp's verdict into the WAITING handler.
 */
package com.selritra.soj.activites.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.LoginRespInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.HttpUtil;
import com.selritra.common.util.UMD5;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.asyn.MessageExceptionHandler;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.ZXHLog;

public class MainActivity extends BaseActivity implements IUIController {
	/**
	 * Task ids; each must match a case in both InitTask.doTask and refreshUI.
	 */
	private static final int REDIRECTING = 32121;
	private static final int WAITING = 12;
	private static final int HTTP_LOGIN = 4;
	private static final int SLEEPTIME = 3000;// 闪屏的时间

	private boolean isFirst;// 是否第一次使用此软件

	private boolean isTiaoZhuan;

	private static final int LOGIN_FAILD = 2; // 登陆失败
	private static final int LOGIN_SCCUESS = 3; // 登陆成功
	private static final int LOGINING = 1; // 登录中

	/**
	 * Starts as LOGINING; initApp changes it to LOGIN_FAILD when no usable cached login exists.
	 */
	private int mLoginState = LOGINING;

	private LoginRespInfo mLoginInfo;
	private CommonAdo mCommonAdo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The incoming saved state is replaced by a fresh bundle that tells the base class
		// "isNotSwipeBack" is false.
		Bundle savedInstanceState1 = new Bundle();
		savedInstanceState1.putBoolean("isNotSwipeBack",
				false);
		super.onCreate(savedInstanceState1);
		setContentView(R.layout.activity_main);
		initViews();
		setupViews();
		// Installs the handler for uncaught exceptions on every thread of the process.
		Thread
				.setDefaultUncaughtExceptionHandler(MessageExceptionHandler
						.getInstance(this));
		if (!isTiaoZhuan) {
			initApp();
		} else if (isTiaoZhuan) {
			AsynApplication.TaskManager.getInstance().addTask(
					new InitTask(REDIRECTING, getIdentification()));
		}

	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mCommonAdo = new CommonAdo(this);
		// Defaults to false, so a plain launch goes through initApp.
		isTiaoZhuan = getExtrasData().getBoolean("tiaozhuan", false);
		// May be null when no user has been stored.
		mLoginInfo = new DBUser(this).getNewDetail();
	}

	@Override
	public void setupViews() {

	}

	private void initApp() {
		if (UPreference.getBoolean(this, "isLogin", false)) {
			// A cached login counts only with a suid of 0 or more and an authkey that passes
			// equalsNull; otherwise the state becomes LOGIN_FAILD.
			if (mLoginInfo != null && mLoginInfo.suid >= 0
					&& !equalsNull(mLoginInfo.authkey)) {
				mLoginInfo.invite_code = UPreference.getString(
						getApplicationContext(), "invite_code", "");

				UserBean.fillUserBean(this, mLoginInfo);
				AsynApplication.TaskManager.getInstance().addTask(
						new InitTask(HTTP_LOGIN, getIdentification()));
			} else {
				// 登陆失败
				mLoginState = LOGIN_FAILD;

			}

		} else {
			// 登陆失败
			mLoginState = LOGIN_FAILD;
		}
		// Queued on every path through initApp, so the wait always ends in the WAITING case of
		// refreshUI.
		AsynApplication.TaskManager.getInstance().addTask(
				new InitTask(WAITING, getIdentification()));
	}

	@Override
	public void refreshUI(int id, Object params) {
		// WAITING and REDIRECTING always return 0, so only a null login response or an unknown id
		// reaches this prompt.
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}

		switch (id) {

		case WAITING:

			if (mLoginState == LOGIN_SCCUESS) {
				ZXHLog.d("888", "ShowTimeOver SogIndex2");
				redirectActivity(MainMenu.class);
				curFinish();
			} else {
				// Defaults to true, so on the very first run the flag is cleared and the splash
				// screen opens.
				isFirst = UPreference.getBoolean(getApplicationContext(),
						"isFirst", true);

				if (isFirst) {
					UPreference.putBoolean(getApplicationContext(), "isFirst",
							false);
					redirectActivity(SplashActivity.class);
					curFinish();
				} else if (!HttpUtil.isHaveNetwork(this, "")) {
					/**
					 * 没有网络
					 */
					UPreference.putBoolean(this, "isLogin", false);

					// Without a network the login flag is cleared and the main menu opens without
					// a login.
					redirectActivity(MainMenu.class);
					curFinish();
				} else if (!UPreference.getBoolean(this, "isLogin", false)) {
					/**
					 * 没有登陆过
					 */
					ZXHLog.d("888", "ShowTimeOver LoginActivity");
					UPreference.putBoolean(this, "isLogin", false);
					redirectActivity(LoginActivity.class);
					curFinish();
				} else {
					// When the cached record has both mn and pwd, this case does nothing, and the
					// HTTP_LOGIN result does the redirect.
					LoginRespInfo info = new DBUser(this).getNewDetail();

					if (info == null || TextUtils.isEmpty(info.mn)
							|| TextUtils.isEmpty(info.pwd)) {
						ZXHLog.d("888", "ShowTimeOver LoginActivity");
						UPreference.putBoolean(this, "isLogin", false);
						redirectActivity(LoginActivity.class);
						curFinish();
					}
				}
			}
			break;
		case REDIRECTING:

			// Forwards every extra to an activity found by the "action" extra; this screen is not
			// finished here.
			String action = getExtrasData().getString("action");
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtras(getExtrasData());
			startActivity(intent);
			break;
		case HTTP_LOGIN:

			LoginRespInfo logRespInfo = (LoginRespInfo) params;
			// 登陆成功
			if (logRespInfo.code == 0) {

				UPreference.putInt(this, "zxh_userid", logRespInfo.suid);
				// 邀请码的本地缓存
				UPreference.putString(getApplicationContext(), "invite_code",
						logRespInfo.invite_code);
				// The invite code just saved is read back with "" as the default and replaces the
				// one in the response.
				String ic = UPreference.getString(getApplicationContext(),
						"invite_code", "");
				logRespInfo.invite_code = ic;
				// Stores the password from the cached record; insertUserToBase hashes it only if
				// needed.
				insertUserToBase(logRespInfo, mLoginInfo.pwd);
				/**
				 * 服务器配置
				 */
				if (logRespInfo.configdata != null
						&& !logRespInfo.configdata.server.equals("")
						&& logRespInfo.configdata.port > 0)

					ConfigAdo.saveServerConfig(this,
							logRespInfo.configdata.server,
							logRespInfo.configdata.port);
				// The redirect runs 100 ms later, while the "isLogin" flag below is set at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Bundle data = getExtrasNewData();
						redirectActivity(MainMenu.class, data);
						curFinish();
					}
				}, 100);
				UPreference.putBoolean(this, "isLogin", true);
			} else {
				// 登陆失败
				Bundle data = getExtrasNewData();
				redirectActivity(LoginActivity.class, data);
				curFinish();
			}
			break;

		default:
			break;
		}
	}

	private void insertUserToBase(LoginRespInfo json, String password) {
		// A 32-character value is taken to be an MD5 hex digest already and is stored as is. Any
		// other length, such as an 8-character password, is hashed first.
		if (password.length() != 32) {
			json.pwd = UMD5.GetMD5(password);
		} else {
			json.pwd = password;
		}
		new DBUser(this).Insert(json);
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
			switch (mId) {
			case WAITING:
				try {
					// An interrupt only ends the sleep early; 0 is still returned, so refreshUI
					// still runs the WAITING case.
					Thread.sleep(SLEEPTIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return 0;
			case REDIRECTING:
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return 0;
			case HTTP_LOGIN:
				// Logs in with the cached mn and pwd loaded in initViews.
				Object logRespInfo = mCommonAdo.Login(mLoginInfo.mn, mLoginInfo.pwd);
				return logRespInfo;
			default:
				break;
			}
			// An unknown id returns null, which refreshUI turns into the no-data prompt.
			return null;
		}

	}
}
