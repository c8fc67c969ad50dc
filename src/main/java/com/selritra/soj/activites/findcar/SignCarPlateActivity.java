/*
 * Lets the user pick a plate prefix from a custom car keyboard, type the rest of a car plate, and
 * submit the combined plate from the header action. Typing keeps the validity flag mState current,
 * and submission is refused with a toast while it is false. The submit runs SignCarPlateTask
 * through the shared TaskManager, whose result comes back to refreshUI because the activity
 * registers itself in initViews and unregisters in onDestroy. On success the plate is stored in
 * UserBean and the local user table and the screen closes. On failure the result becomes
 * RESULT_CANCELED and an error is shown.
 */
package com.selritra.soj.activites.findcar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBUser;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.ReportActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.CarKeyboard;
import com.selritra.soj.view.SOJEditText;

public class SignCarPlateActivity extends BaseActivity implements IUIController, BaseHead.More {

	/**
	 * Task id used when queuing the request and checked again in doTask and refreshUI to route the
	 * work and its result.
	 */
	protected static final int ACTION_HTTP_MODIFYCARPLATE = 0;

	private TextView mSignProvince;

	private EditText mCarPlate;

	private CarKeyboard mCarKeyboard;

	private ImageView mBindState;

	/**
	 * True only while the typed text passes the plate regex; it is the only gate on submission and
	 * ignores whether a prefix was chosen.
	 */
	private boolean mState;

	private CommonAdo mCommonAdo;

	private TextView mJuBao;

	private View mErrorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_signcarplate);
		initActivityExtend(R.string.find_signmyplate_title, this);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mSignProvince = (TextView) findViewById(R.id.sign_province);
		mCarPlate = (EditText) findViewById(R.id.sign_carplate);
		mBindState = (ImageView) find(R.id.bind_state);
		mJuBao = (TextView) find(R.id.jubao);
		mErrorLayout = (View) find(R.id.error_layout);

		mCarKeyboard = new CarKeyboard(this);
		mCommonAdo = new CommonAdo(this);

	}

	@Override
	public void setupViews() {
		// The transformation only changes how letters are displayed, so every read of the field
		// calls toUpperCase to get the shown form.
		mCarPlate.setTransformationMethod(SOJEditText.low2UpperWord);

		mSignProvince.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeybroad();
				mCarKeyboard.showAtLocation(findViewById(R.id.d_main));
			}
		});
		mCarPlate.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Validation starts at six characters, so a five-character entry hides the status
				// icon and clears mState. As used here, valideForm returning -1 counts as a match.
				if (s.length() > 5) {
					if (valideForm(getApplicationContext().getString(R.string.regex_carplate), mCarPlate) == -1) {
						mBindState.setImageResource(R.drawable.registered_yes);
						mBindState.setVisibility(View.VISIBLE);
						mState = true;
					} else {
						Toast.makeText(getApplicationContext(), R.string.please_typerightcarplate, Toast.LENGTH_LONG).show();
						mBindState.setImageResource(R.drawable.registered_no);
						mBindState.setVisibility(View.VISIBLE);
						mState = false;
					}
				} else {
					mBindState.setVisibility(View.GONE);
					mState = false;
				}

			}
		});
		mJuBao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The report screen receives the user value UserBean.mn and the combined plate
				// under "pn".
				Bundle data = getExtrasNewData();
				String province = mSignProvince.getText().toString();
				String carPlate = mCarPlate.getText().toString().toUpperCase();
				data.putString("mn", UserBean.mn);
				data.putString("pn", province + carPlate);
				redirectActivity(ReportActivity.class, data);

			}
		});

	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extend.setText(R.string.find_bind);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mState) {
					String province = mSignProvince.getText().toString();
					String carPlate = mCarPlate.getText().toString().toUpperCase();
					Intent intent = new Intent();
					Bundle data = new Bundle();
					data.putString("province", province);
					data.putString("carplate", carPlate);
					intent.putExtras(data);
					// The province and upper-cased plate are returned to the caller as RESULT_OK
					// extras unless the request fails.
					setResult(RESULT_OK, intent);
					showProgressDialog();
					AsynApplication.TaskManager.getInstance().addTask(new SignCarPlateTask(ACTION_HTTP_MODIFYCARPLATE, getIdentification()));
				} else {
					showToast(R.string.carplatewrongtips);
				}

			}
		});

	}

	/**
	 * Copies the clicked button's label into the prefix field and closes the car keyboard.
	 */
	public void plateClick(View view) {
		Button btn = (Button) view;
		mSignProvince.setText(btn.getText());
		mCarKeyboard.dismissKeyboard();
	}

	class SignCarPlateTask extends ITask {

		public SignCarPlateTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == ACTION_HTTP_MODIFYCARPLATE) {
				try {
					// The request is made in the finally block, so it still runs after the
					// one-second wait if the sleep is interrupted.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					String province = mSignProvince.getText().toString();
					String carPlate = mCarPlate.getText().toString().toUpperCase();
					// The plate is sent as the prefix followed by the upper-cased text, for
					// example prefix "X" and typed "ab1234" give "XAB1234".
					obj = mCommonAdo.modifyCarPlate(province + carPlate, 1, 1);
				}
			}
			return obj;

		}
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result is handled as no data and also cancels the result.
		if (null != params) {

			if (ACTION_HTTP_MODIFYCARPLATE == id) {
				BaseJson baseJson = (BaseJson) params;
				// Code 0 means success, 401 opens the bad-token dialog, and any other code shows
				// the server message with the error layout.
				if (baseJson.code == 0) {
					mErrorLayout.setVisibility(View.GONE);
					String province = mSignProvince.getText().toString();
					String carPlate = mCarPlate.getText().toString().toUpperCase();
					UserBean.pn = province + carPlate;
					// Keeps the in-memory plate and the stored "carnum" column for UserBean.uid in
					// step.
					new DBUser(getApplicationContext()).updateUserInfo("carnum", UserBean.pn, UserBean.uid);
					showToast(R.string.find_signcarplatesuccess);
					finish();
				} else {
					setResult(RESULT_CANCELED);
					if (baseJson.code == 401) {
						AsynApplication.getInstance().showBadTokenDialog(mContext, this);
					} else {
						mBindState.setImageResource(R.drawable.registered_no);
						mBindState.setVisibility(View.VISIBLE);
						showInfoPrompt(baseJson.msg);
						mErrorLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			setResult(RESULT_CANCELED);
			showInfoPrompt(R.string.nodata);
		}

	}

	@Override
	public String getIdentification() {
		// Passed with each task as its identification.
		return getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
}
