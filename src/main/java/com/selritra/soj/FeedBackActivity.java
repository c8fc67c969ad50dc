/*
 * Collects a phone number and feedback text, checks them in order, and submits them through a
 * background task queued on the shared AsynApplication.TaskManager. The activity registers itself
 * as a UI controller in initViews and unregisters in onDestroy. refreshUI handles the task's
 * result: it re-enables the submit button and reports success or failure.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

import java.util.regex.Pattern;

public class FeedBackActivity extends BaseActivity implements IUIController {

	private EditText mPhoneNumber, mFeedBackContent;

	private Button mDetermine;

	private UserAdo mUserAdo;

	private String mPN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initActivity(R.string.feedback_title);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mPhoneNumber = (EditText) find(R.id.phonenumber);
		mFeedBackContent = (EditText) find(R.id.content);
		mDetermine = (Button) find(R.id.determine);
		mUserAdo = new UserAdo(this);
		// A number passed in the launching extras under "phonenumber" prefills the field; when
		// equalsNull rejects it, the field is left as laid out.
		mPN = getExtrasData().getString("phonenumber");
		if (!equalsNull(mPN)) {
			mPhoneNumber.setText(mPN);
		}
	}

	@Override
	public void setupViews() {
		mDetermine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pn = mPhoneNumber.getText().toString();
				String content = mFeedBackContent.getText().toString();
				// Checks stop at the first failure, in this order: empty phone, phone not matching
				// regex_phonenumber, empty content, then content that is only whitespace.
				if (equalsNull(pn)) {
					showInfoPrompt(getResourceString(R.string.reg_typephonenumber));
				} else {
					// find() succeeds if any part of the input matches, so whether the whole
					// number must match depends on anchors in the pattern resource.
					boolean result = Pattern.compile(getResourceString(R.string.regex_phonenumber)).matcher(pn)
							.find();
					if (!result) {
						showInfoPrompt(getResourceString(R.string.reg_phonenumberwrong));
					} else {
						if (equalsNull(content)) {
							showInfoPrompt(getResourceString(R.string.feedback_typecontent));
						} else if ("".equals(content.trim())) {
							mFeedBackContent.getText().clear();
							mFeedBackContent.requestFocus();
							showInfoPrompt(getResourceString(R.string.feedback_typecontent));
						} else {
							AsynApplication.TaskManager.getInstance().addTask(
									new FeedBackTask(1, getIdentification(), pn, content));
							// The button stays disabled until refreshUI runs, which blocks
							// repeated submissions while the task is pending.
							mDetermine.setEnabled(false);
						}
					}
				}
			}
		});
	}

	@Override
	public void refreshUI(int id, Object params) {
		// Re-enabled for every outcome, including a null result, so a failed submit can be
		// retried.
		mDetermine.setEnabled(true);
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			BaseJson json = (BaseJson) params;
			// Code 0 is treated as success, and the activity closes 2000 ms later so the success
			// prompt can be seen first.
			if (json.code == 0) {
				showInfoPrompt(getResourceString(R.string.feedback_success));
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 2000);
			} else {
				showInfoPrompt(getResourceString(R.string.feedback_faild));
			}
		}
	}

	@Override
	public String getIdentification() {
		// The local class name is the identification given to every task created here.
		return getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	/**
	 * Holds the phone and content captured at click time; doTask passes them to
	 * mUserAdo.SubmitFeedback and returns that result unchanged.
	 */
	class FeedBackTask extends ITask {

		private String content, pn;

		public FeedBackTask(int id, String identification, String pn, String content) {
			super(id, identification);
			this.pn = pn;
			this.content = content;
		}

		@Override
		public Object doTask() {
			return mUserAdo.SubmitFeedback(1, content, pn);
		}

	}

}
