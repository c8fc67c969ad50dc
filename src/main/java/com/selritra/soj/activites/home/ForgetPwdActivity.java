/*
 * Resets a forgotten password by phone. The number is first checked against the server, and a
 * verification code is sent only if the number is registered. The reset button validates all four
 * fields, requires both passwords to match, and sends the MD5 hash of the new password together
 * with the code. On success the activity logs in with the same phone and password, stores the
 * login data and user record, and opens MainMenu. Every request runs as a ForgetPwdTask on the
 * shared task manager, and each result returns through refreshUI keyed by task id.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.LoginRespInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.UDateTime;
import com.selritra.common.util.UMD5;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.VerifyPhoneNumber;

public class ForgetPwdActivity extends BaseActivity implements
		VerifyPhoneNumber.OnVerifyListener, IUIController{
	private View mVerifyCodeIcon;
	private EditText mPhoneNumber;
	private EditText mPwd;
	private EditText mRetypePwd;
	private EditText mVerifyCode;
	private Button mLogin;
	private CommonAdo commonAdo;
	private ImageView iv_off;
	private ImageView iv_verify_code_icon;
	private ImageView iv_phone_icon;
	private LinearLayout ll_off;
	/**
	 * Unix time of the last accepted code request; starting at 0 lets the first click pass the
	 * 60-second check. mCheckedMobile holds the phone number captured at that click.
	 */
	private long mLastVerifyTime;
	private String mCheckedMobile;
	/**
	 * Task ids matched in ForgetPwdTask.doTask and in refreshUI.
	 */
	private static final int CLICK_CHANGPASSWORD = 1;
	private static final int CLICK_LOGIN = 2;
	private static final int CLICK_SENDMOBILECODE = 3;
	private final int SEND_VERIFYCODE = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		initActivity(R.string.reg_forgetpwd_title);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		mVerifyCodeIcon = (View) find(R.id.verifycode_icon);
		mLogin = (Button) find(R.id.login);
		mVerifyCode = (EditText) find(R.id.verify_code);
		mPhoneNumber = (EditText) find(R.id.phonenumber);
		mPwd = (EditText) find(R.id.password);
		mRetypePwd = (EditText) find(R.id.retypepassword);
		iv_off = (ImageView) find(R.id.iv_off);
		ll_off = (LinearLayout) find(R.id.ll_off);
		iv_phone_icon = (ImageView) find(R.id.iv_phone_icon);
		iv_verify_code_icon = (ImageView) find(R.id.iv_verify_code_icon);
		commonAdo = new CommonAdo(this);
		// Registered here and unregistered in onDestroy, so refreshUI receives this activity's
		// task results.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	@Override
	public void setupViews() {
		mVerifyCodeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeybroad();
				long now = UDateTime.getNowUnixTime();
				// Seconds since the last accepted request: last at 1000 and now 1030 gives 30, so
				// the prompt asks the user to wait 30 seconds.
				int left = (int) (now - mLastVerifyTime);
				int id = valideForm(getString(R.string.regex_phonenumber),
						mPhoneNumber);
				// valideForm returns -1 when every field matches its regex; any other result goes
				// to showFormErr, which compares it with view ids.
				if (id == -1) {
					if (left > 60) {
						// The timestamp is set before any reply, so a failed lookup still starts
						// the 60-second wait.
						mLastVerifyTime = UDateTime.getNowUnixTime();
						String mn = mPhoneNumber.getText().toString();
						// Saved so the follow-up send-code task uses the number that was checked,
						// even if the field is edited in the meantime.
						mCheckedMobile = mn;
						AsynApplication.TaskManager.getInstance().addTask(
								new ForgetPwdTask(CLICK_SENDMOBILECODE,
										getIdentification(), mn, null, null));
					} else {
						showInfoPrompt((60 - left) + "秒后再试");
					}
				} else {
					showFormErr(id);
				}
			}
		});
		iv_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On losing focus, shows a tick or a cross depending on whether the field matches its
		// regex; the verify code field below works the same way.
		mPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					iv_phone_icon.setVisibility(View.VISIBLE);
					int id = valideForm(new String[] { getResourceString(R.string.regex_phonenumber) },
							new TextView[] { mPhoneNumber });
					if (id == -1) {
						iv_phone_icon.setImageResource(R.drawable.registered_yes);
					} else {
						iv_phone_icon.setImageResource(R.drawable.registered_no);
					}
				}
			}
		});
		mVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					iv_verify_code_icon.setVisibility(View.VISIBLE);
					int id = valideForm(new String[] { getResourceString(R.string.regex_verifycode) },
							new TextView[] { mVerifyCode });
					if (id == -1) {
						iv_verify_code_icon.setImageResource(R.drawable.registered_yes);
					} else {
						iv_verify_code_icon.setImageResource(R.drawable.registered_no);
					}
				}
			}
		});
		mLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int id = validaRegisterInfo();
				if (id == -1) {
					String p = mPwd.getText().toString();
					String rp = mRetypePwd.getText().toString();
					// The regex pass only checks the format of each password; whether they match
					// is checked here. The plain password stays in the field so login can reuse
					// it.
					if (p.equals(rp)) {
						String mn = mPhoneNumber.getText().toString();
						String pwd = UMD5.GetMD5(p);
						String verify = mVerifyCode.getText().toString();
						showProgressDialog();
						AsynApplication.TaskManager.getInstance().addTask(
								new ForgetPwdTask(CLICK_CHANGPASSWORD,
										getIdentification(), mn, pwd, verify));
					} else {
						showInfoPrompt(getResourceString(R.string.reg_passwordnotsame));
					}
				} else {
					showFormErr(id);
				}
			}
		});
	}
	

	/**
	 * Runs only after a successful reset; it revalidates phone and password and queues a login
	 * with a fresh MD5 hash of the password.
	 */
	private void login() {

		String[] regexs = { getResourceString(R.string.regex_phonenumber),
				getResourceString(R.string.regex_password) };
		TextView[] textviews = new TextView[] { mPhoneNumber, mPwd };
		int id = valideForm(regexs, textviews);
		if (id == -1) {
			String mn = mPhoneNumber.getText().toString();
			String pwd = UMD5.GetMD5(mPwd.getText().toString());
			AsynApplication.TaskManager.getInstance().addTask(
					new ForgetPwdTask(CLICK_LOGIN, getIdentification(), mn,
							pwd, null));
		} else {
			showFormErr(id);
		}

	}

	/**
	 * An id not listed here produces no prompt.
	 */
	private void showFormErr(int id) {
		if (id == R.id.phonenumber) {
			showInfoPrompt(getResourceString(R.string.reg_phonenumber_error));
		} else if (id == R.id.password) {
			showInfoPrompt(getResourceString(R.string.reg_password_error));
		} else if (id == R.id.retypepassword) {
			showInfoPrompt(getResourceString(R.string.reg_password_error));
		} else if (id == R.id.carnumber_edt) {
			showInfoPrompt(getResourceString(R.string.reg_carplate_error));
		} else if (id == R.id.verify_code) {
			showInfoPrompt(getResourceString(R.string.reg_verifycode_error));
		}
	}

	private int validaRegisterInfo() {
		// The order sets which field is reported first; both password fields use the same regex.
		String[] regexs = {
				getResourceString(R.string.regex_phonenumber),
				getResourceString(R.string.regex_verifycode),
				getResourceString(R.string.regex_password),
				getResourceString(R.string.regex_password) };

		TextView[] textViews = new TextView[] { mPhoneNumber, mVerifyCode,
				mPwd, mRetypePwd };
		int id = valideForm(regexs, textViews);
		return id;
	}

	/**
	 * Callers pass null or empty strings for unused fields; newPassword holds an MD5 hash for both
	 * the reset and the login.
	 */
	class ForgetPwdTask extends ITask {
		String mobileNo;
		String newPassword;
		String mobileVerifyCode;

		public ForgetPwdTask(int id, String identification, String mobileNo,
				String newPassword, String mobileVerifyCode) {
			super(id, identification);
			this.mobileNo = mobileNo;
			this.newPassword = newPassword;
			this.mobileVerifyCode = mobileVerifyCode;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == CLICK_CHANGPASSWORD) {
				obj = commonAdo.FogetPwd(mobileNo, newPassword,
						mobileVerifyCode);
			} else if (mId == CLICK_LOGIN) {
				obj = commonAdo.Login(mobileNo, newPassword);
			} else if (mId == CLICK_SENDMOBILECODE) {
				obj = commonAdo.VerifyMobile(mobileNo);
			}else if (mId == SEND_VERIFYCODE) {
				// The second argument, 2, is passed as given.
				obj = commonAdo.sendMNCode(mobileNo, 2);
			}
			return obj;
		}
	}

	/**
	 * Both listener callbacks ignore any details and show fixed prompts.
	 */
	@Override
	public void onGetVerifyCodeFaild(String error) {
		showInfoPrompt(getResourceString(R.string.reg_getverifycodefaild));
	}

	@Override
	public void onGetVerifyCodeSuccess() {
		showInfoPrompt(getResourceString(R.string.alreadysendverifycode));
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result returns silently, after the progress dialog is hidden.
		if (params == null)
			return;
		if (id == CLICK_LOGIN) {
			LoginRespInfo logRespInfo = (LoginRespInfo) params;
			if (logRespInfo.code == 0) {
				if (mPwd != null) {
					String password = mPwd.getText() + "";
					// The invite code is written to preferences and read back with an empty
					// default before the login info fills the user bean.
					UPreference.putString(getApplicationContext(),
							"invite_code", logRespInfo.invite_code);
					String ic = UPreference.getString(
							getApplicationContext(), "invite_code", "");
					logRespInfo.invite_code = ic;
					UserBean.fillUserBean(this, logRespInfo);
					// A user record with the hashed password is inserted only when the password
					// field is non-empty.
					if (!equalsNull(password)) {
						logRespInfo.pwd = UMD5.GetMD5(password);
						new DBUser(this).Insert(logRespInfo);
					}
				}
				// Server settings are saved only when config data is present, with a non-empty
				// server and a positive port.
				if (logRespInfo.configdata != null
						&& !logRespInfo.configdata.server.equals("")
						&& logRespInfo.configdata.port > 0) {
					ConfigAdo.saveServerConfig(this,
							logRespInfo.configdata.server,
							logRespInfo.configdata.port);
				}
				// The redirect to MainMenu runs 100 ms later, while the login flag below is set at
				// once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Bundle data = getExtrasNewData();
						redirectActivity(MainMenu.class, data);
						finish();
					}
				}, 100);
				UPreference.putBoolean(this, "isLogin", true);
			} else {
				// Code 401 opens the expired-session dialog. Otherwise, message "2" shows nothing,
				// "1" reports a wrong username or password, and anything else shows the server's
				// error text.
				if (logRespInfo.code == 401) {
					AsynApplication.getInstance().showBadTokenDialog(mContext,
							this);
				} else if ("2".equals(logRespInfo.msg)) {

				} else if ("1".equals(logRespInfo.msg)) {
					showInfoPrompt(getResourceString(R.string.reg_usernameorpasswordwrong));
				} else {
					showInfoPrompt(logRespInfo.msg_err);
				}
			}
		} else if (id == CLICK_SENDMOBILECODE) {
			// 找回密码发送验证码
			BaseJson j = (BaseJson) params;
			// Code 1 from the lookup lets the code be sent to the saved number; any other code
			// reports that the number does not exist.
			if (j.code == 1) {
				String mn = mCheckedMobile;
				AsynApplication.TaskManager.getInstance().addTask(
						new ForgetPwdTask(SEND_VERIFYCODE, getIdentification(),
								mn, "", ""));
			} else {
				showInfoPrompt(getResourceString(R.string.reg_phonenumbernoexit));
			}
		} else if (id == CLICK_CHANGPASSWORD) {
			BaseJson j = (BaseJson) params;
			if (j.code == 0) {
				// A successful reset signs in right away, using the phone and password fields
				// still on screen.
				login();
			} else {
				showInfoPrompt(j.msg_err);
			}
		} else if (id == SEND_VERIFYCODE) {
			dismissDialog();
			BaseJson json = (BaseJson) params;
			if (json.code == 0) {
				showInfoPrompt(R.string.alreadysendverifycode);
			} else {
				showInfoPrompt(R.string.reg_getverifycodefaild);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}
}
