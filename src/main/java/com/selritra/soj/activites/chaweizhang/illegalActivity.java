/*
 * Collects a city, a plate, an engine number and a frame number, then runs a background
 * traffic-violation query through the shared task manager. The city comes from a province/city
 * picker started for a result, and onActivityResult keeps its code in mCityCode, which WZTask
 * reads when the query runs. refreshUI receives the outcome: it sends the violation list to the
 * results screen, shows the token dialog on 401, or shows the server message. The activity
 * registers as a UI controller in initViews and unregisters in onDestroy.
 */
package com.selritra.soj.activites.chaweizhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.c.WZDetails;
import com.selritra.common.bean.c.WZDetailsJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

import java.util.ArrayList;

/**
 * 违章查询：选择城市（省份→城市），填写车牌、发动机号、车架号，结果在 illegalresultsActivity 中显示并可保存。
 */
public class illegalActivity extends BaseActivity implements IUIController {
	/**
	 * Request code for the city picker, matched again in onActivityResult.
	 */
	private static final int SELECT_CITY = 11;
	/**
	 * Task id for the query; refreshUI ignores it because this screen queues only this one kind of
	 * task.
	 */
	private static final int GET_WZ = 1;

	private TextView mCity;
	private EditText mCarPlate, mEngineNo, mClassNo;
	private Button mQuery;
	/**
	 * Set only by a picker result and null until then; WZTask reads it on the worker when the
	 * query runs.
	 */
	private String mCityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegal_query);
		initActivity("违章查询");
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registering lets the task manager deliver task results to refreshUI for this
		// controller's identification.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mCity = (TextView) find(R.id.illegal_city);
		mCarPlate = (EditText) find(R.id.illegal_carplate);
		mEngineNo = (EditText) find(R.id.illegal_engineno);
		mClassNo = (EditText) find(R.id.illegal_classno);
		mQuery = (Button) find(R.id.illegal_query);
	}

	@Override
	public void setupViews() {
		mCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectActivityForResult(illegalProvincesActivity.class, getExtrasNewData(), SELECT_CITY);
			}
		});
		mQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Engine and frame numbers are trimmed before queuing; the plate is trimmed and
				// upper-cased through getCarPlate.
				hideKeybroad();
				showProgressDialog();
				AsynApplication.TaskManager.getInstance().addTask(new WZTask(GET_WZ, getIdentification(),
						getCarPlate(), mEngineNo.getText().toString().trim(), mClassNo.getText().toString().trim()));
			}
		});
	}

	private String getCarPlate() {
		// With upper-casing, "abc123 " and "ABC123" send the same plate; refreshUI reads the plate
		// here again for the result bundle.
		return mCarPlate.getText().toString().trim().toUpperCase();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_CITY && resultCode == RESULT_OK && data != null) {
			Bundle city = data.getExtras();
			mCityCode = city.getString("city_code");
			mCity.setText(city.getString("city_name"));
			// engineno / classno：需要填写的位数，0 为全部
			int engineNo = city.getInt("engineno");
			int classNo = city.getInt("classno");
			// For example engineno 6 gives the hint "发动机号后6位", while 0, or a missing key (getInt
			// returns 0), gives the plain label.
			mEngineNo.setHint(engineNo > 0 ? "发动机号后" + engineNo + "位" : "发动机号");
			mClassNo.setHint(classNo > 0 ? "车架号后" + classNo + "位" : "车架号");
		}
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null task result is shown as no data and nothing else happens.
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		WZDetailsJson json = (WZDetailsJson) params;
		if (json.code == 0) {
			Bundle data = getExtrasNewData();
			// A null msg_ld becomes an empty ArrayList, so the results screen always gets a
			// serializable list.
			data.putSerializable("info",
					json.msg_ld == null ? new ArrayList<WZDetails>() : new ArrayList<WZDetails>(json.msg_ld));
			// The plate is read from the field again at result time, so text edited after tapping
			// query is what gets passed on.
			data.putString("carPlate", getCarPlate());
			data.putString("title", "查询结果");
			data.putBoolean("sava", true);
			redirectActivity(illegalresultsActivity.class, data);
		} else if (json.code == 401) {
			AsynApplication.getInstance().showBadTokenDialog(mContext, this);
		} else {
			showMsgErr(json);
		}
	}

	@Override
	public String getIdentification() {
		// The class name serves as the routing key that ties queued tasks back to this controller.
		return getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	class WZTask extends ITask {
		private String carPlate, engineNo, classNo;

		public WZTask(int id, String identification, String carPlate, String engineNo, String classNo) {
			super(id, identification);
			this.carPlate = carPlate;
			this.engineNo = engineNo;
			this.classNo = classNo;
		}

		@Override
		public Object doTask() {
			// The city code is read when the task runs, not captured in the constructor like the
			// other three values.
			return new CommonAdo(illegalActivity.this.context).GetWZDetails(mCityCode, carPlate, engineNo, classNo);
		}
	}
}
