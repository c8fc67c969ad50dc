/*
 * First step of sign-up: collects the phone number, the password, the repeated password and the
 * SMS verify code. Each field is checked against a regex string resource kept in its tag, and the
 * values are then forwarded to Register2Activity. Requesting a code queues two tasks on the shared
 * AsynApplication task manager: one sends the code through CommonAdo, and the other drives a
 * once-per-second countdown that keeps the request button disabled. Results come back through
 * refreshUI, so the activity registers as a UI controller in initViews and unregisters in
 * onDestroy. The next-step button is enabled only while all four fields hold text.
 */
package com.selritra.soj.activites.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.ZXHEditText;

public class Register1Activity extends BaseActivity implements IUIController {

	private ZXHEditText mPhoneNumber, mPassword, mRePassword, mVerifyCode;
	private ZXHEditText[] mEditTexts;
	private Button mVerifyBtn, mNextStep;

	/**
	 * Task ids: Register1Task switches on them in doTask, and refreshUI switches on the same id
	 * when a result arrives.
	 */
	private final int WAITTING_RESEND_VERIFYCODE = 11; // 倒数
	private final int SEND_VERIFYCODE = 12; // 发送验证码
	private final int VALIDATE_VERIFYCODE = 13; // 验证

	/**
	 * Length of the resend countdown. With mCount starting at 1, the button counts from 59 down to
	 * 1 before it is re-enabled.
	 */
	private final int MAX_COUNTDOWN = 60;

	private LinearLayout non_responsibility;
	private CheckBox non_responsibility_box;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register1);
		initActivity(R.string.register);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registered before any task is queued. onDestroy undoes this registration.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mPhoneNumber = (ZXHEditText) find(R.id.reg_phonenumber);
		mPassword = (ZXHEditText) find(R.id.reg_password);
		mRePassword = (ZXHEditText) find(R.id.reg_repassword);
		mVerifyCode = (ZXHEditText) find(R.id.reg_verify);
		mVerifyBtn = (Button) find(R.id.reg_verifybtn);
		mNextStep = (Button) find(R.id.reg_nextstep);
		// These four fields are checked for emptiness when deciding whether the next-step button
		// is enabled.
		mEditTexts = new ZXHEditText[] { mPhoneNumber, mPassword, mRePassword,
				mVerifyCode };

		non_responsibility = (LinearLayout) find(R.id.non_responsibility);
		non_responsibility_box = (CheckBox) find(R.id.non_responsibility_box);

		// Tapping the row opens the privacy page in SettingDiscountPage, with the page url and
		// title passed as extras.
		non_responsibility.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Register1Activity.this,
						SettingDiscountPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://m.company.example/html/privacy.html");
				bundle.putString("title", "车有道APP隐私协议");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Tapping the check box itself opens the same page as the row, instead of only toggling
		// the box.
		non_responsibility_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Register1Activity.this,
						SettingDiscountPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://m.company.example/html/privacy.html");
				bundle.putString("title", "车有道APP隐私协议");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Register1Task calls this object to send codes, so it must exist before the request
		// button is tapped.
		mCommonAdo = new CommonAdo(this);
	}

	@Override
	public void setupViews() {
		View.OnFocusChangeListener fl = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when a field loses focus, so text being typed stays
				// unflagged until the user leaves the field.
				if (!hasFocus) {
					// The tag holds the regex string resource id that setupViews assigns below.
					int reg = ((Integer) v.getTag()).intValue();
					ZXHEditText editText = (ZXHEditText) v;
					if (validaRegisterInfo(editText, reg) == -1) {
						editText.validateSuccess();
					} else {
						editText.validateFaild();
					}

					// The button ends up enabled only if every field has text. Each non-empty
					// field sets it to true, and the first empty field sets it to false and stops
					// the loop. For example, a filled phone number with an empty password leaves
					// the button disabled.
					for (int i = 0; i < mEditTexts.length; i++) {
						if (mEditTexts[i].getEditableText().length() == 0) {
							mNextStep.setEnabled(false);
							break;
						} else {
							mNextStep.setEnabled(true);
						}
					}
				}
			}
		};

		// The listeners read these tags, so they must be set before any field loses focus. The
		// repeat field reuses the password regex.
		mPhoneNumber.setTag(R.string.regex_phonenumber);
		mPassword.setTag(R.string.regex_password);
		mRePassword.setTag(R.string.regex_password);
		mVerifyCode.setTag(R.string.regex_verifycode);

		mRePassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The repeat field has no focus listener. It is checked as the user types, but
				// only from the sixth character on.
				if (s.length() > 5) {
					int reg = ((Integer) mRePassword.getTag()).intValue();
					if (validaRegisterInfo(mRePassword, reg) == -1) {
						mRePassword.validateSuccess();
					} else {
						mRePassword.validateFaild();
					}

					for (int i = 0; i < mEditTexts.length; i++) {
						if (mEditTexts[i].getEditableText().length() == 0) {
							mNextStep.setEnabled(false);
							break;
						} else {
							mNextStep.setEnabled(true);
						}
					}
				}
			}
		});

		mPhoneNumber.setOnFocusChangeListener(fl);
		mPassword.setOnFocusChangeListener(fl);
		mVerifyCode.setOnFocusChangeListener(fl);

		mVerifyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the phone number has to pass its regex before a code is requested. The
				// other fields are not checked here.
				int reg = ((Integer) mPhoneNumber.getTag()).intValue();
				if (validaRegisterInfo(mPhoneNumber, reg) == -1) {
					// The button stays disabled until the countdown in refreshUI reaches its end.
					mVerifyBtn.setEnabled(false);
					showProgressDialog();
					// The countdown task is queued first and the send task second. The progress
					// dialog is hidden when the send result arrives.
					AsynApplication.TaskManager.getInstance().addTask(
							new Register1Task(WAITTING_RESEND_VERIFYCODE,
									getIdentification()));
					AsynApplication.TaskManager.getInstance().addTask(
							new Register1Task(SEND_VERIFYCODE,
									getIdentification()));
				} else {
					showInfoPrompt(R.string.reg_phonenumber_error);
				}
			}
		});

		mNextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are scanned in form order, so the prompt names the first field in error.
				// A field whose validate status is 20 counts as failed.
				boolean isPass = false;
				ZXHEditText[] params = {
						mPhoneNumber, mVerifyCode, mPassword,
						mRePassword };

				for (int i = 0; i < params.length; i++) {
					if (params[i].getValidateStatus() == 20) {
						showFormErr(params[i].getId());
						isPass = false;
						break;
					} else {
						isPass = true;
					}
				}

				if (isPass) {
					String pwd = mPassword.getText().toString();
					String rePwd = mRePassword.getText().toString();
					// The regex checks never compare the two passwords, so their equality is
					// checked here before moving on.
					if (pwd.equals(rePwd)) {
						String mn = mPhoneNumber.getText().toString();
						String verifyCode = mVerifyCode.getText().toString();
						// Register2Task reads back the keys mn, vc and pwd for both registering
						// and logging in.
						Bundle data = getExtrasNewData();
						data.putString("mn", mn);
						data.putString("vc", verifyCode);
						data.putString("pwd", pwd);
						redirectActivity(Register2Activity.class, data);
					} else {
						mRePassword.validateFaild();
						showInfoPrompt(R.string.reg_passwordnotsame);
					}
				}
			}
		});
	}

	/**
	 * Wraps the single field and its regex in one-element arrays for valideForm. Callers treat a
	 * result of -1 as a pass.
	 */
	private int validaRegisterInfo(TextView txv, int reg) {
		String[] regexs = { getResourceString(reg) };
		TextView[] textViews = { txv };
		int id = valideForm(regexs, textViews);
		return id;
	}

	/**
	 * Maps a field id to its error prompt. An id that matches no branch shows nothing.
	 */
	private void showFormErr(int id) {
		if (id == R.id.reg_phonenumber) {
			showInfoPrompt(getResourceString(R.string.reg_phonenumber_error));
		} else if (id == R.id.reg_password || id == R.id.reg_repassword) {
			showInfoPrompt(getResourceString(R.string.reg_password_error));
		} else if (id == R.id.carnumber_edt) {
			showInfoPrompt(getResourceString(R.string.reg_carplate_error));
		} else if (id == R.id.reg_verify) {
			showInfoPrompt(getResourceString(R.string.reg_verifycode_error));
		}
	}

	/**
	 * Countdown step counter kept across refreshUI calls. It is reset to 1 when the countdown
	 * ends, so the next request starts again from 59.
	 */
	private int mCount = 1;
	private CommonAdo mCommonAdo;

	@Override
	public void refreshUI(int id, Object params) {
		// A null result hides the dialog and shows a no-data prompt, whatever the task id.
		if (params == null) {
			hideProgressDialog();
			showInfoPrompt(R.string.nodata);
		} else {

			if (id == WAITTING_RESEND_VERIFYCODE) {
				// Each wait result updates the label and queues another one-second wait. Trace: at
				// mCount 1 the label shows 59 and mCount becomes 2; at mCount 59 the label shows
				// 1; the next result finds mCount at 60, resets it and restores the button.
				if (MAX_COUNTDOWN > mCount) {
					mVerifyBtn.setText(getString(R.string.reg_verifycountdown,
							(MAX_COUNTDOWN - mCount) + ""));
					mCount++;
					AsynApplication.TaskManager.getInstance().addTask(
							new Register1Task(WAITTING_RESEND_VERIFYCODE,
									getIdentification()));
				} else {
					mCount = 1;
					mVerifyBtn.setEnabled(true);
					mVerifyBtn.setText(R.string.getverifycode);
				}
			} else if (id == SEND_VERIFYCODE) {
				hideProgressDialog();
				BaseJson json = (BaseJson) params;
				// Code 0 means the code was sent. Code 2 carries a server message that is shown as
				// is. Any other code shows a generic failure.
				if (json.code == 0) {
					showInfoPrompt(R.string.alreadysendverifycode);
				} else if (json.code == 2) {
					showInfoPrompt(json.msg);
				} else {
					showInfoPrompt(R.string.reg_getverifycodefaild);
				}
			}
		}
	}

	@Override
	public String getIdentification() {
		// Every task this screen queues is tagged with this string.
		return getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews.
		AsynApplication.TaskManager.getInstance()
				.unRegisterUIController(this);
	}

	class Register1Task extends ITask {

		public Register1Task(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			// The wait task only sleeps about a second and returns its own id, which gives
			// refreshUI a non-null result for stepping the countdown.
			if (mId == WAITTING_RESEND_VERIFYCODE) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				obj = WAITTING_RESEND_VERIFYCODE;
			} else if (mId == SEND_VERIFYCODE) {
				// The phone number is read when the task runs, not when it was queued.
				String mn = mPhoneNumber.getText().toString();
				obj = mCommonAdo.sendMNCode(mn, 1);
			} else if (mId == VALIDATE_VERIFYCODE) {
				String mn = mPhoneNumber.getText().toString();
				String verifyCode = mVerifyCode.getText().toString();
				obj = mCommonAdo.VerifyMNCode(mn, verifyCode);
			}
			return obj;
		}

	}
}
