/*
 * Lets the user enter a phone number, get a verification code sent to it and confirm that code,
 * then returns the number and code to the caller with RESULT_OK. Tapping the code icon checks the
 * number's format and queues a registration check; refreshUI compares that result with the
 * caller's "juggby" value and, on a match, queues the request that sends the code. The confirm
 * button checks both fields and queues the code check, whose success calls verifySuccess. Each
 * request is a VerifyTask on the shared task manager, and its result arrives in refreshUI under
 * the same id.
 */
package com.selritra.soj.activites.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

public class VerifyPhoneNumberActivity extends BaseActivity implements IUIController {

	private CommonAdo mCommonAdo;
	private EditText mPhoneNumber, mVerifyCode;
	private Button mDetermine;
	private View mVerifyCodeIcon;
	/**
	 * Caller's mode from the "action" extra, 0 when the extra is absent. VALIDATE_VERIFYCODE here
	 * means no prefilled number and the typed number must be in "pnlist". Only that value or 133
	 * lets the registration result go on to send a code.
	 */
	private int mAction;
	/**
	 * These ids tag a request in VerifyTask.doTask and its response in refreshUI, so they must
	 * stay distinct; VALIDATE_VERIFYCODE is also compared against mAction.
	 */
	private final int SEND_VERIFYCODE = 12; // 发送修改手机号码验证码
	private final int VALIDATE_VERIFYCODE = 13; // 验证修改手机号码验证码
	private final int VALIDATE_PHONENUMBER = 14; // 验证手机号码是否注册
	/**
	 * mJuggBy is compared with the registration check's result code written as a string.
	 */
	private String mJuggBy, mJuggErrMsg; // 判断的key,错误提示消息
	/**
	 * Sent as the old number to VerifyMNCode2 when the code is checked.
	 */
	private String edit_content; // 修改之前的号码

	private boolean isPhoneNumberVerifySuccess;

	/**
	 * msg is the expected code and j the server's code as a string; msg must not be null. With
	 * juggby "0" and a server code of 0, "0".equals("0") queues SEND_VERIFYCODE; a code of 2 shows
	 * errmsg instead.
	 */
	private void juggVerifyPN(String msg, String j, String phoneNumber,
			String errmsg) {
		// 判断验证手机号码是否合法
		if (msg.equals(j)) {
			isPhoneNumberVerifySuccess = true;
			AsynApplication.TaskManager.getInstance().addTask(
					new VerifyTask(SEND_VERIFYCODE, getIdentification()));
		} else {
			showInfoPrompt(errmsg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verifyphonenumber);
		String title = getExtrasData().getString("title");
		if (title == null) {
			title = getString(R.string.verify);
		}
		initActivity(title);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registered before any task can be queued, so no result arrives before this activity can
		// receive it.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mVerifyCodeIcon = (View) find(R.id.verifycode_icon);
		mDetermine = (Button) find(R.id.determine);
		mPhoneNumber = (EditText) find(R.id.phonenumber);
		mVerifyCode = (EditText) find(R.id.verify_code);
		mPhoneNumber.setFocusable(true);
		mCommonAdo = new CommonAdo(this);

		mAction = getExtrasData().getInt("action");
		mJuggBy = getExtrasData().getString("juggby");
		mJuggErrMsg = getExtrasData().getString("jugg_err_msg");
		edit_content = getExtrasData().getString("edit_content");

		if (mAction > 0) {

		}
		setTextToView();
	}

	private void setTextToView() {
		String pn = getExtrasData().getString("phonenumber");
		// In VALIDATE_VERIFYCODE mode the number is not prefilled, so the user must type it and it
		// is then checked against "pnlist".
		if (!equalsNull(pn) && mAction != VALIDATE_VERIFYCODE) {
			mPhoneNumber.setText(pn);
		}
		String determine = getExtrasData().getString("determine");
		if (!equalsNull(determine)) {
			mDetermine.setText(determine);
		}
		// The hint extras are used directly as hint text.
		String pnResId = getExtrasData().getString("pnhint");
		if (!equalsNull(pnResId)) {
			mPhoneNumber.setHint(pnResId);
		}
		String codeResId = getExtrasData().getString("codehint");
		if (!equalsNull(codeResId)) {
			mVerifyCode.setHint(codeResId);
		}
	}

	/**
	 * Maps the view id from valideForm to a message; any other id shows nothing.
	 */
	private void showFormErr(int id) {
		if (id == R.id.phonenumber) {
			showInfoPrompt("手机号码验证失败");
		} else if (id == R.id.verify_code) {
			showInfoPrompt("验证码验证失败");
		}
	}

	@Override
	public void setupViews() {
		mDetermine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] regexs = new String[] {
						getString(R.string.regex_phonenumber),
						getString(R.string.regex_verifycode) };
				TextView[] textviews = new TextView[] { mPhoneNumber,
						mVerifyCode };
				// -1 is taken as every field matching its regex; any other value goes to
				// showFormErr as a view id.
				int id = valideForm(regexs, textviews);
				if (id == -1) {
					AsynApplication.TaskManager
							.getInstance()
							.addTask(
									new VerifyTask(VALIDATE_VERIFYCODE,
											getIdentification()));
				} else {
					showFormErr(id);
				}
			}
		});
		mVerifyCodeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] regexs = new String[] { getString(R.string.regex_phonenumber) };
				TextView[] textviews = new TextView[] { mPhoneNumber };

				int id = valideForm(regexs, textviews);
				if (id == -1) {
					String pn = mPhoneNumber.getText().toString();
					if (mAction == VALIDATE_VERIFYCODE) {
						String pnlist = getExtrasData().getString("pnlist");
						// indexOf is a substring test. With pnlist "13800000000,13900000000", the
						// typed number 13800000000 passes and 13700000000 is rejected. When pnlist
						// is empty, the check is skipped.
						if (!equalsNull(pnlist) && pnlist.indexOf(pn) == -1) {
							showInfoPrompt(getResourceString(R.string.reg_phonenumberunmatch));
							return;
						}
					}
					AsynApplication.TaskManager.getInstance().addTask(
							new VerifyTask(VALIDATE_PHONENUMBER,
									getIdentification()));
				} else {
					showFormErr(id);
				}
			}
		});
	}

	/**
	 * Puts the typed number and code into the bundle from getExtrasData, so the caller gets its
	 * own extras back with "phonenumber" and "code" added.
	 */
	private void verifySuccess() {
		Bundle data = getExtrasData();
		String phoneNumber = mPhoneNumber.getText().toString();
		String code = mVerifyCode.getText().toString();
		data.putString("phonenumber", phoneNumber);
		data.putString("code", code);
		Intent intent = new Intent();
		intent.putExtras(data);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance()
				.unRegisterUIController(this);
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result means the request produced no response object.
		if (params == null) {
			showInfoPrompt(R.string.nodata);
		} else {
			if (id == SEND_VERIFYCODE) {
				BaseJson json = (BaseJson) params;
				// Code 0 means sent, 1 wrong code, 2 already registered and 401 a bad token; any
				// other code shows nothing.
				if (json.code == 0) {
					showInfoPrompt(getResourceString(R.string.alreadysendverifycode));
				} else if (json.code == 1) {
					showInfoPrompt(getResourceString(R.string.reg_verifycodewrong));
				} else if (json.code == 2) {
					showTip("号码已注册");
				} else if (json.code == 401) {
					AsynApplication.getInstance().showBadTokenDialog(mContext, this);
				}
			} else if (id == VALIDATE_VERIFYCODE) {
				BaseJson json = (BaseJson) params;
				if (json.code == 0) {
					verifySuccess();
				} else {
					showInfoPrompt(getResourceString(R.string.reg_verifycodewrong));
				}
			} else if (id == VALIDATE_PHONENUMBER) {
				BaseJson json = (BaseJson) params;
				String phoneNumber = mPhoneNumber.getText().toString();
				// The result code is turned into a string so it can be compared with mJuggBy; any
				// mode other than these two stops here.
				if (mAction == VALIDATE_VERIFYCODE) {
					juggVerifyPN(mJuggBy, "" + json.code, phoneNumber,
							mJuggErrMsg);
				} else if (mAction == 133) {
					juggVerifyPN(mJuggBy, "" + json.code, phoneNumber,
							mJuggErrMsg);
				}
			}
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	/**
	 * doTask reads the text fields when it runs, so it uses whatever is in them then, not at the
	 * moment the task was queued.
	 */
	class VerifyTask extends ITask {

		public VerifyTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;

			if (mId == SEND_VERIFYCODE) {
				String mn = mPhoneNumber.getText().toString();
				obj = mCommonAdo.sendMNCode(mn, 2);
			} else if (mId == VALIDATE_VERIFYCODE) {
				String oldMn = edit_content;
				String newMn = mPhoneNumber.getText().toString();
				String verifyCode = mVerifyCode.getText().toString();
				// Sends the number from "edit_content" as the old number and the field's number as
				// the new one.
				obj = mCommonAdo.VerifyMNCode2(oldMn, newMn, verifyCode);

			} else if (mId == VALIDATE_PHONENUMBER) {
				String mn = mPhoneNumber.getText().toString();
				obj = mCommonAdo.VerifyMobile(mn);
			}
			return obj;
		}
	}

}
