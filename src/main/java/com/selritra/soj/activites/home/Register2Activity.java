/*
 * Second step of sign-up: takes the phone number, verify code and password passed in the extras,
 * adds an optional six-character invite code and a volunteer choice, and registers through
 * CommonAdo. Register2Task does the network work for both register and login, and refreshUI
 * dispatches on the task id. A successful registration queues an automatic login two seconds
 * later. A successful login stores the user profile, the hashed password and the server config,
 * then opens MainMenu and finishes this screen. The activity registers as a UI controller in
 * initViews and unregisters in onDestroy.
 */
package com.selritra.soj.activites.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.LoginRespInfo;
import com.selritra.common.bean.RegRespInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.UMD5;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.localado.ConfigAdo;

public class Register2Activity extends BaseActivity implements IUIController {

	private TextView mHow2GetInviteCode, mAboutVolunteers;
	private EditText mInviteCode;
	private CheckBox mVolunteers;
	private Button mRegister;

	/**
	 * Task ids shared by Register2Task and refreshUI.
	 */
	public static final int HTTP_ACTION_REGISTER = 1;
	public static final int HTTP_ACTION_LOGIN = 2;

	private CommonAdo mCommonAdo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2);
		initActivity(R.string.reg_register2_title);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mHow2GetInviteCode = (TextView) find(R.id.reg_how2getinvitecode);
		mAboutVolunteers = (TextView) find(R.id.reg_aboutvolunteers);
		mInviteCode = (EditText) find(R.id.reg_invitecode);
		mVolunteers = (CheckBox) find(R.id.reg_volunteers);
		mRegister = (Button) find(R.id.reg_register);
		mCommonAdo = new CommonAdo(this);
	}

	@Override
	public void setupViews() {
		// Html.fromHtml renders any markup contained in these strings.
		mHow2GetInviteCode.setText(Html.fromHtml(getString(R.string.reg_getinvitecode)));
		mAboutVolunteers.setText(Html.fromHtml(getString(R.string.reg_aboutvlounteers)));
		Bundle bundle = getExtrasNewData();
		bundle.putString("title", getResourceString(R.string.volunteermind));
		bundle.putString("url", "http://m.company.example/content/show.html?id=3");

		mHow2GetInviteCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mAboutVolunteers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putString("title", getResourceString(R.string.volunteermind));
				data.putString("url", "http://m.company.example/content/show.html?id=3");
				redirectActivity(SettingDiscountPage.class, data);
			}
		});
		mRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so that repeated taps cannot queue duplicate registrations. refreshUI
				// re-enables it when the register result arrives, even when that result is null.
				v.setEnabled(false);
				AsynApplication.TaskManager.getInstance().addTask(
						new Register2Task(HTTP_ACTION_REGISTER,
								Register2Activity.this.getIdentification()));
			}
		});
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		if (id == HTTP_ACTION_REGISTER) {
			mRegister.setEnabled(true);
		}
		if (params != null) {
			if (id == HTTP_ACTION_REGISTER) {
				RegRespInfo regRespInfo = (RegRespInfo) params;
				// Codes 1, 3 and 6 only show the server's error text in a dialog. Code 4 asks the
				// user first, and code 5 goes to regStatus5. Any other code is ignored.
				if (regRespInfo.code == 0) {
					status0(regRespInfo.suid);
				} else if (regRespInfo.code == 1) {
					status136(regRespInfo.msg_err);
				} else if (regRespInfo.code == 3) {
					status136(regRespInfo.msg_err);
				} else if (regRespInfo.code == 4) {
					status4(regRespInfo.msg_err, regRespInfo.suid);
				} else if (regRespInfo.code == 5) {
					regStatus5(regRespInfo.msg_err, regRespInfo.msg_ld);
				} else if (regRespInfo.code == 6) {
					status136(regRespInfo.msg_err);
				}
			} else if (id == HTTP_ACTION_LOGIN) {
				LoginRespInfo logRespInfo = (LoginRespInfo) params;
				if (logRespInfo.code == 0) {
					Bundle bundle = getExtrasNewData();

					String pwd = bundle.getString("pwd");

					// The invite code is stored, read back with an empty default, and written into
					// the response before fillUserBean copies it.
					UPreference.putString(getApplicationContext(), "invite_code", logRespInfo.invite_code);
					String ic = UPreference.getString(getApplicationContext(), "invite_code", "");
					logRespInfo.invite_code = ic;
					UserBean.fillUserBean(this, logRespInfo);

					// The password from the extras is hashed and saved with the user record unless
					// equalsNull rejects it.
					if (!equalsNull(pwd)) {
						insertUserToBase(logRespInfo, pwd);
					}
					// Server config is saved only when it is present, its host is non-empty and
					// its port is positive.
					if (logRespInfo.configdata != null && !logRespInfo.configdata.server.equals("")
							&& logRespInfo.configdata.port > 0) {
						ConfigAdo.saveServerConfig(this, logRespInfo.configdata.server, logRespInfo.configdata.port);
					}
					// Navigation waits 100 ms, while the isLogin flag below is written at once.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Bundle data = getExtrasNewData();
							redirectActivity(MainMenu.class, data);
							curFinish();
						}
					}, 100);
					UPreference.putBoolean(this, "isLogin", true);
				} else if ("2".equals(logRespInfo.msg)) {
					loginFaild();
				} else if ("1".equals(logRespInfo.msg)) {
					showInfoPrompt(getResourceString(R.string.reg_usernameorpasswordwrong));
				} else {
					showInfoPrompt(logRespInfo.msg_err);
				}
			}
		}
	}

	private void insertUserToBase(LoginRespInfo json, String password) {
		// Replaces the response's pwd with its MD5 hash, so the inserted record gets the hash
		// rather than the plain text.
		json.pwd = UMD5.GetMD5(password);
		new DBUser(this).Insert(json);
	}

	private void loginFaild() {
		showRemindDialog(R.string.remind, R.string.login_usernotexist, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				redirectActivity(ForgetPwdActivity.class);
			}
		}, null);
	}

	private void login() {
		AsynApplication.TaskManager.getInstance().addTask(
				new Register2Task(HTTP_ACTION_LOGIN, getIdentification()));
	}

	/**
	 * Shows the success prompt for 3000 ms and records the registration flag. After 2000 ms a
	 * Handler callback queues the login task.
	 */
	private void status0(int suid) {
		showInfoPrompt(getResourceString(R.string.reg_success), 3000);
		UPreference.putBoolean(getApplicationContext(), "isRegisterSuccess", true);
		new Handler(new android.os.Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Register2Activity.this.login();
				return false;
			}
		}).sendEmptyMessageDelayed(-1, 2000);

	}

	/**
	 * The first listener continues as a successful registration through status0. The second closes
	 * the dialog without any action.
	 */
	private void status4(String msg_err, final int suid) {
		showRemindDialog(getResourceString(R.string.remind), msg_err, getResourceString(R.string.determine),
				getResourceString(R.string.report), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						status0(suid);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	/**
	 * Shows the server's error in a reminder dialog with no click handling.
	 */
	private void status136(String msg_err) {
		showRemindDialog(getResourceString(R.string.remind), msg_err, null);
	}

	private void regStatus5(String msg_err, String msg_ld) {
		
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	class Register2Task extends ITask {

		public Register2Task(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == HTTP_ACTION_REGISTER) {
				Bundle data = getExtrasNewData();
				String mn = data.getString("mn");
				String vc = data.getString("vc");
				String pwd = data.getString("pwd");

				String identity = "";

				// The code sends identity "2" when the volunteer box is checked and "1" otherwise,
				// reading the box at the moment the task runs.
				if (mVolunteers.isChecked()) {
					identity = "2";
				} else {
					identity = "1";
				}
				String inviteCode = "";
				// An invite code is sent only when it is exactly six characters long, and an empty
				// field sends an empty string. Any other length, for example four characters,
				// skips the request and returns a local code-1 response, which refreshUI shows as
				// an error dialog.
				if(mInviteCode.getText().length() == 6){
					inviteCode = mInviteCode.getText().toString();
				}
				if (mInviteCode.getText().length() != 6 && mInviteCode.getText().length() != 0) {
					RegRespInfo json = new RegRespInfo();
					json.code = 1;
					json.msg_err = getString(R.string.reg_2bevolunteers);
					obj = json;
				} else {
					// The password is sent as its MD5 hash, the same hash the login request uses.
					obj = mCommonAdo.Register(mn, com.selritra.common.util.UMD5.GetMD5(pwd), vc, "", "", 1, "", identity,
							inviteCode);
				}
			} else if (mId == HTTP_ACTION_LOGIN) {
				Bundle data = getExtrasNewData();
				String mn = data.getString("mn");
				String pwd = data.getString("pwd");
				// Login reuses the phone number and password from the extras, so it depends on the
				// same bundle that Register1Activity filled.
				obj = mCommonAdo.Login(mn, UMD5.GetMD5(pwd));
			}
			return obj;
		}

	}
}
