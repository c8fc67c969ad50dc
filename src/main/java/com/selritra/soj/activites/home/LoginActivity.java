/*
 * Signs a user in by phone number and password and shows the register, forgotten-password,
 * verification-code and driver-type controls around that form. Each network action is a
 * RegisterTask queued on AsynApplication's task manager with one of the CLICK_* ids; the activity
 * registers itself as the UI controller in initViews, and refreshUI switches on the same id to
 * read the result. A successful login sets login flags in UPreference, stores the user row with an
 * MD5 password in DBUser, saves the push-server address when one is sent and opens MainMenu.
 * Verification-code requests are throttled through mLastVerifyTime, and the back key must be
 * pressed twice within two seconds to leave the app.
 */
package com.selritra.soj.activites.home;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanix.cim.client.android.CIMDataConfig;
import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.ado.CommonAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.LoginRespInfo;
import com.selritra.common.bean.RegRespInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.UDateTime;
import com.selritra.common.util.UMD5;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.VerifyPhoneNumberActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.RegBean;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.utils.VerifyPhoneNumber;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.CarKeyboard;
import com.selritra.soj.view.SOJEditText;

import java.util.Locale;

public class LoginActivity extends BaseActivity implements VerifyPhoneNumber.OnVerifyListener, IUIController
{
	private EditText					mPhoneNumber;
	private EditText					mCarNumber;
	private EditText					mPwd;

	private Button						mRegister;
	private Button						mLogin;
	private Button						mRegisterShow;
	private TextView					mCarPlate;
	/**
	 * Time of the last allowed verification-code request, in the same unit as
	 * UDateTime.getNowUnixTime; it starts at 0, so the first request is never throttled.
	 */
	private long						mLastVerifyTime;

	private CarKeyboard					mCarKeyboard;
	/**
	 * Task ids shared by RegisterTask.doTask, which picks the CommonAdo call, and refreshUI, which
	 * picks the result type to cast to.
	 */
	private static final int			CLICK_LOGIN					= 1;
	private static final int			CLICK_REGISTER				= 2;
	private static final int			CLICK_SENDMOBILECODE		= 3;
	private View						mCarPlateLayout;
	private View						mDriverManLayout;
	private UserAdo						mUserAdo;
	private LinearLayout				mainView;
	private EditText					mVerifyCode;
	private EditText					mInvitationCode;
	private TextView					mDriverMan;
	private TextView					mDriverManRemind;
	private TextView					mForgetPwd;
	private TextView					mVolunteer;
	private RegBean						mRegBean;
	private PopupWindow					mPopWin;
	private String[]					mRegexs;
	private TextView[]					mTextViews;

	private VerifyPhoneNumber			mVerifyPhoneNumber;
	private CommonAdo					commonAdo;
	private View						mVerifyCodeIcon;
	private LinearLayout				ll_register_show, ll_invitation_code, ll_password, ll_phonenumber, ll_verify_code;
	private LinearLayout				ll_register, ll_login;
	private ImageView					iv_phone_icon, iv_verify_code_icon;																			// 输入状态下的图标显示

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initViews must run before setupViews, because every listener set up there uses view
		// fields that initViews looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initActivity(R.string.register);
		initViews();
		setupViews();
	}

	private Handler handler = new Handler();

	@Override
	public void initViews()
	{
		// Registered here so that refreshUI receives task results; onDestroy removes the same
		// registration.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mainView = (LinearLayout) find(R.id.main);
		ll_register = (LinearLayout) find(R.id.ll_register);
		ll_login = (LinearLayout) find(R.id.ll_login);
		ll_register_show = (LinearLayout) find(R.id.ll_register_show);
		ll_invitation_code = (LinearLayout) find(R.id.ll_invitation_code);
		ll_password = (LinearLayout) find(R.id.ll_password);
		ll_phonenumber = (LinearLayout) find(R.id.ll_phonenumber);
		ll_verify_code = (LinearLayout) find(R.id.ll_verify_code);
		mCarPlateLayout = (View) find(R.id.carplate_layout);
		mDriverManLayout = (View) find(R.id.driver_man_layout);
		mVerifyCodeIcon = (View) find(R.id.verifycode_icon);

		mRegisterShow = (Button) find(R.id.register_show);
		mRegister = (Button) find(R.id.register);
		mLogin = (Button) find(R.id.login);
		mVerifyCode = (EditText) find(R.id.verify_code);
		mInvitationCode = (EditText) find(R.id.invitation_code);
		mDriverMan = (TextView) find(R.id.driver_man);
		mVolunteer = (TextView) find(R.id.volunteer);
		mDriverManRemind = (TextView) find(R.id.driver_man_remind);
		mForgetPwd = (TextView) find(R.id.forget_pwd);

		mPhoneNumber = (EditText) find(R.id.phonenumber);
		mCarNumber = (EditText) find(R.id.carnumber_edt);
		mCarPlate = (TextView) find(R.id.carplate_txv);
		mPwd = (EditText) find(R.id.password);

		iv_phone_icon = (ImageView) find(R.id.iv_phone_icon);
		iv_verify_code_icon = (ImageView) find(R.id.iv_verify_code_icon);

		mCarKeyboard = new CarKeyboard(this);
		mUserAdo = new UserAdo(this);
		mVerifyPhoneNumber = VerifyPhoneNumber.newInstance(this, this);
		mRegBean = new RegBean();
		commonAdo = new CommonAdo(this);
		// getFromWhereStr fills the inherited fromWhere from the launch extras, and the check
		// below reads it to show the password-changed tip.
		getFromWhereStr(getExtrasData());
		if (fromWhere.equalsIgnoreCase("SettingUpdatePassword"))
		{
			showTip("密码修改成功,请重新登录！");
		}
	}

	@Override
	public void setupViews()
	{
		changeSomeViewVisible(View.VISIBLE, ll_register_show);
		// The starting state is plain login mode, with the register toggle visible and the car
		// plate, driver type, verification code, register and invitation rows hidden; the login
		// button's selected branch and status0 restore exactly this state.
		changeSomeViewVisible(View.GONE, mCarPlateLayout, mDriverManLayout, ll_verify_code, ll_register, ll_verify_code, ll_invitation_code);
		mForgetPwd.setPaintFlags(mForgetPwd.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);// 文字加下划线
		mCarNumber.setTransformationMethod(SOJEditText.low2UpperWord);// 输入的小写转到大写
		mRegisterShow.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				redirectActivity(Register1Activity.class);

			}
		});

		// Driver type tag: 1 for the first popup choice and 2 for the second, set again by
		// showItemPopupWindow.
		mDriverMan.setTag(1);
		mDriverMan.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showItemPopupWindow();
			}
		});

		// Volunteer state is kept as a Boolean tag and read back through Boolean.parseBoolean("" +
		// tag), so a missing tag reads as "null" and counts as not selected.
		mVolunteer.setTag(false);
		mVolunteer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles the volunteer state: selecting it shows the underlined, clickable
				// reminder that opens the volunteer page, and clearing it empties the reminder and
				// sets its paint flags to anti-aliasing only, which drops the underline.
				if (!Boolean.parseBoolean("" + mVolunteer.getTag()))// 选中
				{
					mVolunteer.setTag(true);
					mVolunteer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_radiobutton_on, 0, 0, 0);
					mDriverManRemind.setText(getString(R.string.reg_volunteermind));
					mDriverManRemind.setPaintFlags(mDriverManRemind.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					mDriverManRemind.setClickable(true);
				} else
				{
					mVolunteer.setTag(false);
					mVolunteer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_radiobutton_off, 0, 0, 0);
					mDriverManRemind.setText("");
					mDriverManRemind.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
					mDriverManRemind.setClickable(false);
				}
			}
		});

		mDriverManRemind.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = getExtrasNewData();
				bundle.putString("title", getResourceString(R.string.volunteermind));
				bundle.putString("url", "http://m.volunteer-info.example/content/show.html?id=3");
				redirectActivity(SettingDiscountPage.class, bundle);
			}
		});

		mRegister.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				redirectActivity(Register1Activity.class);
			}
		});

		mCarPlate.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCarKeyboard.showAtLocation(mainView);
			}
		});

		mLogin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A selected login button means the form is in register mode, so the first click
				// only switches back to login mode. Otherwise the phone number is checked before
				// the password, and only the first failing field is reported.
				if (mLogin.isSelected())
				{
					changeSomeViewVisible(View.INVISIBLE, iv_phone_icon, iv_verify_code_icon);
					changeSomeViewVisible(View.VISIBLE, ll_register_show);
					changeSomeViewVisible(View.GONE, mCarPlateLayout, mDriverManLayout, ll_verify_code, ll_register, ll_verify_code, ll_invitation_code);
					mLogin.setSelected(false);
				} else
				{
					// valideForm returns -1 when the text matches; any other value is the failing
					// view's id, which showFormErr compares against R.id constants.
					int id = valideForm(getString(R.string.regex_phonenumber), mPhoneNumber);
				
					if (id != -1)
					{
						showFormErr(id);
					} else
					{
						id = valideForm(getString(R.string.regex_password), mPwd);
						if (id != -1)
						{
							showFormErr(id);
						} else
						{
							login();
						}
					}
				}
			}
		});

		mForgetPwd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				redirectActivity(ForgetPwdActivity.class);
			}
		});

		mPhoneNumber.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Only on losing focus does the phone field show its icon, a tick when the number
				// matches the phone regex and a cross when it does not; the verification-code
				// field below does the same with its own regex.
				if (!hasFocus)
				{
					iv_phone_icon.setVisibility(View.VISIBLE);
					if (valideForm(new String[] { getResourceString(R.string.regex_phonenumber) }, new TextView[] { mPhoneNumber }) == -1)
					{
						iv_phone_icon.setImageResource(R.drawable.registered_yes);
					} else
					{
						iv_phone_icon.setImageResource(R.drawable.registered_no);
					}
				}

			}
		});

		mVerifyCode.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					iv_verify_code_icon.setVisibility(View.VISIBLE);
					if (valideForm(new String[] { getResourceString(R.string.regex_verifycode) }, new TextView[] { mVerifyCode }) == -1)
					{
						iv_verify_code_icon.setImageResource(R.drawable.registered_yes);
					} else
					{
						iv_verify_code_icon.setImageResource(R.drawable.registered_no);
					}
				}

			}
		});

		mVerifyCodeIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				long now = UDateTime.getNowUnixTime();
				// Seconds since the last accepted request. With the initial 0 this is very large,
				// and a failed send in refreshUI back-dates the stored time so that this value is
				// already 54 or more.
				int between = (int) (now - mLastVerifyTime);
				ZXHLog.i("mzl", between + "");
				int id = valideForm(getString(R.string.regex_phonenumber), mPhoneNumber);
				if (id == -1)
				{
					// Requests go out only after more than 60 seconds. For example, at 45 seconds
					// the prompt reads 60 - 45 = 15 seconds, and at exactly 60 it still refuses
					// and shows 0.
					if (between > 60)
					{
						// The time is recorded before the request is sent, so a second click while
						// the request is pending is throttled too.
						mLastVerifyTime = UDateTime.getNowUnixTime();
						String mn = mPhoneNumber.getText().toString();
						showProgressDialog();
						// Only the mobile number is needed to request a code; every other task
						// argument is null or 0.
						AsynApplication.TaskManager.getInstance().addTask(new RegisterTask(CLICK_SENDMOBILECODE, getIdentification(), mn, null, null, null, null, 0, null, null, null));
					} else
					{
						showInfoPrompt(60 - between + "秒后再试");
					}
				} else
				{
					showFormErr(id);
				}
			}
		});

		// Fills in the phone number from the most recent user saved in DBUser and moves focus to
		// the password field, so a returning user only types the password.
		LoginRespInfo user = new DBUser(this).getNewDetail();
		if (user != null && !TextUtils.isEmpty(user.mn))
		{
			mPhoneNumber.setText(user.mn);
			mPwd.requestFocus();
		}
	}

	private void showItemPopupWindow()
	{
		// Builds a bottom menu with two driver-type choices and a cancel button. Each choice sets
		// the driver text, its tag (1 or 2) and a driver-specific reminder, closes the popup and
		// starts the reminder timer.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.driverman_bottom_menu_dialog, null);

		Button zhujiaisme_btn = (Button) layout.findViewById(R.id.zhujiaisme_btn);
		Button zhujianotme_btn = (Button) layout.findViewById(R.id.zhujianotme_btn);
		Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
		zhujiaisme_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDriverMan.setText(getString(R.string.reg_zhujiaisme));
				mDriverMan.setTag(1);
				mDriverManRemind.setText(getString(R.string.reg_zhujiaremind));
				mDriverManRemind.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				mDriverManRemind.setClickable(false);
				mPopWin.dismiss();
				replyDriverManRemind();
			}
		});

		zhujianotme_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDriverMan.setText(getString(R.string.reg_zhujianotme));
				mDriverMan.setTag(2);
				mDriverManRemind.setText(getString(R.string.reg_fujiaremind));
				mDriverManRemind.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				mDriverManRemind.setClickable(false);
				mPopWin.dismiss();
				replyDriverManRemind();
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mPopWin.dismiss();
			}
		});
		// The popup covers the whole decor view and takes focus; the empty BitmapDrawable
		// background is what lets setOutsideTouchable dismiss it on some Android versions.
		mPopWin = new PopupWindow(layout, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight(), true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Puts the reminder line back to the state that matches the current volunteer tag. It undoes
	 * the driver-specific reminder that a popup choice showed, with the same texts and flags as
	 * the volunteer click listener.
	 */
	private Runnable	runnable	=new Runnable()
									{
		@Override
		public void run()
		{
			if (Boolean.parseBoolean(""+mVolunteer.getTag()))// 选中
			{
				mDriverManRemind.setText(getString(R.string.reg_volunteermind));
				mDriverManRemind.setPaintFlags(mDriverManRemind.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				mDriverManRemind.setClickable(true);
			} else
			{
				mDriverManRemind.setText("");
				mDriverManRemind.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				mDriverManRemind.setClickable(false);
			}
		}
	};

	private void replyDriverManRemind()
	{
		// Cancelling any pending run first means repeated choices restart the five seconds instead
		// of stacking several restores.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable,5000);
	}

	private void loginFaild()
	{
		// Shown when the server says the user does not exist; the positive button opens
		// ForgetPwdActivity, and there is no negative action.
		showRemindDialog(R.string.remind, R.string.login_usernotexist, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				redirectActivity(ForgetPwdActivity.class);
			}
		}, null);
	}

	private void fillUserBean(LoginRespInfo json)
	{

		UserBean.fillUserBean(this, json);
	}

	private void insertUserToBase(LoginRespInfo json, String password)
	{
		// A 32-character password is taken to be an MD5 hex digest already and stored unchanged;
		// any other length is hashed first. The login path passes the raw text field, so a typed
		// password that is exactly 32 characters long is stored without hashing.
		if (password.length() != 32)
		{
			json.pwd = UMD5.GetMD5(password);
		} else
		{
			json.pwd = password;
		}
		new DBUser(this).Insert(json);
	}

	private void login()
	{
		String[] regexs =
		{ getResourceString(R.string.regex_phonenumber), getResourceString(R.string.regex_password) };
		TextView[] textviews =
		{ mPhoneNumber, mPwd };
		// The phone number and password are validated again here because status0 also calls login
		// after registration, with no click handler in front of it.
		int id = valideForm(regexs, textviews);
		if (id == -1)
		{
			String mn = mPhoneNumber.getText().toString();
			// The server receives only the MD5 of the typed password, never the plain text.
			String pwd = UMD5.GetMD5(mPwd.getText().toString());
			showProgressDialog();
			AsynApplication.TaskManager.getInstance().addTask(new RegisterTask(CLICK_LOGIN, getIdentification(), mn, pwd, null, null, null, 0, null, null, null));
		} else
		{
			showFormErr(id);
		}
	}

	private void commitRegisterInfo()
	{
		String mn = mPhoneNumber.getText().toString();
		String pwd = UMD5.GetMD5(mPwd.getText().toString());
		String verify = mVerifyCode.getText().toString();
		String invitation = mInvitationCode.getText().toString();
		String pn = mCarPlate.getText().toString() + mCarNumber.getText().toString().toUpperCase(Locale.getDefault());
		int isDriverMan = Integer.parseInt("" + mDriverMan.getTag());
		int identity;
		if (Boolean.parseBoolean("" + mVolunteer.getTag()))
		{
			identity = 2;
		} else
		{
			identity = 1;
		}
		if (invitation == null)
		{
			invitation = "";
		}
		showProgressDialog();
		AsynApplication.TaskManager.getInstance().addTask(
				new RegisterTask(CLICK_REGISTER, getIdentification(), mn, pwd, verify, pn, "", isDriverMan, "", identity + "", invitation));
	}

	private void showFormErr(int id)
	{
		// Each field gets one of two messages: an empty field asks for input, and a non-empty
		// field that failed its regex gets that field's format error. An id that matches none of
		// the four branches shows nothing.
		if (id == R.id.phonenumber)
		{
			if (mPhoneNumber.getText().toString().isEmpty())
			{
				showTip("请输入手机号！");
			} else
			{
				showInfoPrompt(getResourceString(R.string.reg_phonenumber_error));
			}
		} else if (id == R.id.password)
		{
			if (mPwd.getText().toString().isEmpty())
			{
				showTip("请输入密码！");
			} else
			{
				showInfoPrompt(getResourceString(R.string.reg_password_error));
			}
		} else if (id == R.id.carnumber_edt)
		{
			if (mCarNumber.getText().toString().isEmpty())
			{
				showTip("请输入车牌号！");
			} else
			{
				showInfoPrompt(getResourceString(R.string.reg_carplate_error));
			}
		} else if (id == R.id.verify_code)
		{
			if (mVerifyCode.getText().toString().isEmpty())
			{
				showTip("请输入验证码！");
			} else
			{
				showInfoPrompt(getResourceString(R.string.reg_verifycode_error));
			}
		}
	}

	private int validaRegisterInfo()
	{
		mRegexs = new String[] { getResourceString(R.string.regex_phonenumber), getResourceString(R.string.regex_password), getResourceString(R.string.regex_carplate),
				getResourceString(R.string.regex_verifycode) };
		mTextViews = new TextView[] { mPhoneNumber, mPwd, mCarNumber, mVerifyCode };
		int id = valideForm(mRegexs, mTextViews);
		return id;
	}

	public void plateClick(View view)
	{
		// Expects a Button; its label becomes the plate prefix shown in mCarPlate, and the
		// CarKeyboard popup is closed.
		Button btn = (Button) view;
		mCarPlate.setText(btn.getText());
		mCarKeyboard.dismissKeyboard();
	}

	/**
	 * One task class carries the arguments for all three server calls; fields that the chosen call
	 * does not use stay null or 0.
	 */
	class RegisterTask extends ITask
	{
		String	mobileNo, passWord, verifyCode, vehicleNo, invitationCode;
		String	vehicleColor, replaceMobileNo, identity;
		int		pType;

		public RegisterTask(int id, String identification, String mobileNo, String passWord, String verifyCode, String vehicleNo, String vehicleColor, int pType,
				String replaceMobileNo, String identity, String invitationCode)
		{
			super(id, identification);
			this.mobileNo = mobileNo;
			this.passWord = passWord;
			this.verifyCode = verifyCode;
			this.vehicleNo = vehicleNo;
			this.invitationCode = invitationCode;
			this.vehicleColor = vehicleColor;
			this.pType = pType;
			this.replaceMobileNo = replaceMobileNo;
			this.identity = identity;
		}

		@Override
		public Object doTask()
		{
			Object obj = null;
			// mId is the id passed to the constructor. An unknown id returns null, and refreshUI
			// then does nothing beyond hiding the progress dialog.
			if (mId == CLICK_LOGIN)
			{
				obj = commonAdo.Login(mobileNo, passWord);
			} else if (mId == CLICK_REGISTER)
			{
				obj = commonAdo.Register(mobileNo, passWord, verifyCode, vehicleNo, vehicleColor, pType, replaceMobileNo, identity, invitationCode);
			} else if (mId == CLICK_SENDMOBILECODE)
			{
				obj = commonAdo.VerifyMobile(mobileNo);
			}
			return obj;
		}
	}

	@Override
	public void onGetVerifyCodeFaild(String error)
	{
		ZXHLog.d("System.out", "onGetVerifyCodeFaild:" + error);
		showInfoPrompt(getResourceString(R.string.reg_getverifycodefaild));
	}

	@Override
	public void onGetVerifyCodeSuccess()
	{
		showInfoPrompt(getResourceString(R.string.alreadysendverifycode));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the VerifyPhoneNumber helper and removes the controller registration made in
		// initViews, so task results are no longer routed to this activity.
		mVerifyPhoneNumber.destory();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	/**
	 * Registration succeeded: a success prompt shows for 3 seconds, the form returns to login
	 * mode, and 3000 ms later login runs with the same phone and password fields, so the user is
	 * signed in without another tap.
	 */
	private void status0(int suid)
	{
		showInfoPrompt(getResourceString(R.string.reg_success), 3000);
		changeSomeViewVisible(View.INVISIBLE, iv_phone_icon, iv_verify_code_icon);
		changeSomeViewVisible(View.VISIBLE, ll_register_show);
		changeSomeViewVisible(View.GONE, mCarPlateLayout, mDriverManLayout, ll_verify_code, ll_register, ll_verify_code, ll_invitation_code);
		mLogin.setSelected(false);
		// The Handler is used only for its delay; the message code -1 is never read, and the
		// callback ignores the message.
		new Handler(new Handler.Callback()
		{

			@Override
			public boolean handleMessage(Message msg)
			{
				login();
				return false;
			}
		}).sendEmptyMessageDelayed(-1, 3000);
	}

	private void status4(String msg_err, final int suid)
	{
		// The first button behaves as a successful registration through status0; the second button
		// calls peach.
		showRemindDialog(getResourceString(R.string.remind), msg_err, getResourceString(R.string.determine), getResourceString(R.string.report),
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						status0(suid);
					}
				}, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						peach();
					}
				});
	}

	private void status136(String msg_err)
	{
		// Used for register codes 1, 3 and 6, which only show the server's error text in a
		// reminder dialog.
		showRemindDialog(getResourceString(R.string.remind), msg_err, null);
	}

	private void regStatus5(String msg_err, final String msg_ld)
	{
		// The skip button has no listener and only closes the dialog; the report button calls
		// peach.
		showRemindDialog(getResourceString(R.string.remind), msg_err, getResourceString(R.string.jumpover), getResourceString(R.string.report),
				null, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						peach();
					}
				});
	}

	private void replace(String msg_ld)
	{
		getRegInfo();
		Bundle data = getExtrasData();
		data.putString("pnlist", msg_ld);
		data.putString("determine", getResourceString(R.string.replace));
		data.putString("pnhint", getResourceString(R.string.reg_replacephonenumber));
		data.putString("codehint", getResourceString(R.string.reg_replacecode));
		data.putInt("action", 13);
		// 是否跳过验证手机号码界面
		data.putString("juggby", "1");
		// 跳过时的错误提示信息
		data.putString("jugg_err_msg", getString(R.string.reg_phonenumbernoexit));

		redirectActivityForResult(VerifyPhoneNumberActivity.class, data, 13);
	}

	private void peach()
	{
		getRegInfo();
		Bundle data = getExtrasData();
		data.putString("mn", mRegBean.mn);
		data.putString("pn", mRegBean.pn);
	}

	private void getRegInfo()
	{
		String[] regexs =
		{ getString(R.string.regex_phonenumber), getString(R.string.regex_carplate), getString(R.string.regex_password) };
		TextView[] textviews =
		{ mPhoneNumber, mCarNumber, mPwd };
		if (valideForm(regexs, textviews) == -1)
		{
			mRegBean.mn = mPhoneNumber.getText().toString();
			mRegBean.pn = mCarPlate.getText().toString() + mCarNumber.getText().toString();
			mRegBean.msg = mPwd.getText().toString();
		}
	}

	@Override
	public void refreshUI(int id, Object params)
	{
		// The progress dialog shown before each task is hidden here for every id, including when
		// the result is null.
		hideProgressDialog();
		if (params != null)
		{
			if (id == CLICK_LOGIN)
			{
				// The flag is cleared first so that any failed login leaves the user marked as
				// logged out.
				UPreference.putBoolean(this, "isLogin", false);
				LoginRespInfo logRespInfo = (LoginRespInfo) params;
				if (logRespInfo.code == 0)
				{
					UPreference.putBoolean(this, "isLogin", true);
					UPreference.putBoolean(this, "isFirstLogin", true);
					// mPwd 不为null时保存登录用户信息
					if (mPwd != null)
					{
						String password = "" + mPwd.getText();
						// 存储已登录用户的id
						UPreference.putInt(this, "zxh_userid", logRespInfo.suid);
						UPreference.putString(getApplicationContext(), "invite_code", logRespInfo.invite_code);
						// The invite code is written to preferences and read straight back, and
						// the response is saved to DBUser with that stored value.
						String ic = UPreference.getString(getApplicationContext(), "invite_code", "");
						logRespInfo.invite_code = ic;
						// A null plate number is replaced with an empty string before the user row
						// is inserted.
						if (logRespInfo.pn == null)
						{
							logRespInfo.pn = "";
						}
						// The row is stored only when the password field holds text.
						// insertUserToBase hashes it again, so the stored value matches what login
						// sent.
						if (!equalsNull(password))
						{
							insertUserToBase(logRespInfo, password);
						}

					}
					// The push server settings are saved and the socket started only if the
					// response has config data with a non-empty host and a positive port;
					// otherwise the stored settings stay as they were.
					if (logRespInfo.configdata != null && !logRespInfo.configdata.server.equals("") && logRespInfo.configdata.port > 0)
					{
						ConfigAdo.saveServerConfig(LoginActivity.this, logRespInfo.configdata.server, logRespInfo.configdata.port);
						// 设置CIM服务器地址
						CIMDataConfig.putString(context, CIMDataConfig.KEY_CIM_SERVIER_HOST, logRespInfo.configdata.server);
						// 设置CIM服务器端口
						CIMDataConfig.putInt(context, CIMDataConfig.KEY_CIM_SERVIER_PORT, logRespInfo.configdata.port);
						/**开启socket服务*/
						CIMPushManager.getInstance().startConnectIMSocket(this);
					}
					// MainMenu opens 100 ms later, and this activity finishes so that Back does
					// not return to the login form.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							Bundle data = getExtrasNewData();
							redirectActivity(MainMenu.class, data);
							finish();
						}
					}, 100);

				} else if ("2".equals(logRespInfo.msg))
				{
					loginFaild();
				} else if ("1".equals(logRespInfo.msg))
				{
					showInfoPrompt(getResourceString(R.string.reg_usernameorpasswordwrong));
				} else
				{
					showInfoPrompt(logRespInfo.msg_err);
				}
			} else if (id == CLICK_REGISTER)
			{
				RegRespInfo regRespInfo = (RegRespInfo) params;
				// Registration codes: 0 succeeds, 1, 3 and 6 show the server's error text, 4 asks
				// the user to confirm, and 5 offers skip or report; any other code shows nothing.
				if (regRespInfo.code == 0)
				{
					status0(regRespInfo.suid);
				} else if (regRespInfo.code == 1)
				{
					status136(regRespInfo.msg_err);
				}

				else if (regRespInfo.code == 3)
				{
					status136(regRespInfo.msg_err);
				}

				else if (regRespInfo.code == 4)
				{
					status4(regRespInfo.msg_err, regRespInfo.suid);
				} else if (regRespInfo.code == 5)
				{
					regStatus5(regRespInfo.msg_err, regRespInfo.msg_ld);
				} else if (regRespInfo.code == 6)
				{
					status136(regRespInfo.msg_err);

				}
			} else if (id == CLICK_SENDMOBILECODE)
			{
				BaseJson json = (BaseJson) params;
				// Code 0 means the number was accepted, so VerifyPhoneNumber now fetches the code
				// for the number currently in the field.
				if (json.code == 0)
				{
					mVerifyPhoneNumber.getVerifyCode(mPhoneNumber.getText().toString());
				} else
				{
					// Back-dating by 54 lets the user retry after about 7 seconds instead of 60.
					// For example, a failure at t = 1000 stores 946; at 1006 the difference is 60
					// and is refused, and at 1007 it is 61 and the request goes out.
					mLastVerifyTime = UDateTime.getNowUnixTime() - 54;
					showInfoPrompt(getResourceString(R.string.reg_phoneisregister));
				}

			}
		}
	}

	@Override
	public String getIdentification()
	{
		// The tag passed to every RegisterTask is this activity's class name relative to its
		// package.
		return getLocalClassName();
	}

	/**
	 * Time of the last Back press that showed the exit toast; 0 until the first press.
	 */
	long	mLastPressBackTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			long secondTime = System.currentTimeMillis();
			// A first press, or one more than 2000 ms after the last one, shows the toast and
			// consumes the key. A second press within 2 seconds marks the user offline, finishes
			// every activity known to ActivityManager and then passes the key on to the default
			// handling.
			if (secondTime - mLastPressBackTime > 2000)
			{
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mLastPressBackTime = secondTime;
				return true;
			} else
			{
				new UserAdo(this).OffLine();
				ActivityManager.getActivityManager().finishAllActivity();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
