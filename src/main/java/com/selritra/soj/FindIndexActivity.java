/*
 * Lets the user pick a plate prefix from a pop-up CarKeyboard, type the rest of a car plate, and
 * look up its owner, passing the result to FindResultActivity. One task class serves three jobs,
 * chosen by task id in doTask and again in refreshUI: the plate query (GetAroundMan, 110), the
 * nearby-count query started by a location fix with request code 16, and a measure loop
 * (ACTION_LOOPMEASURE, 31). The measure loop runs only when the user has no stored plate. It keeps
 * re-queuing itself until the window has a height, then prompts the user to register a plate.
 */
package com.selritra.soj;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.common.ado.ParkAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BasePageJson;
import com.selritra.common.bean.json.UserBaseJson;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.dialog.SignCarPlateDialog;
import com.selritra.soj.utils.DisplayUtil;
import com.selritra.soj.view.CarKeyboard;
import com.selritra.soj.view.SOJEditText;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class FindIndexActivity extends BaseMapActivity {

	private TextView mCarPlate;
	// 转要显示的旁边车友
	private TextView mAroundMan;
	private EditText mCarNumber;
	private Button mDetermine;
	private TextView mHow2Use;

	private CarKeyboard mCarKeyboard;
	private ParkAdo mParkAdo;
	
	/**
	 * Id for the polling task that waits until the window has been measured before a dialog is
	 * shown.
	 */
	private static final int ACTION_LOOPMEASURE = 31;
	
	private SignCarPlateDialog	mSignCarPlateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_carfriendindex);
		initActivity(R.string.find_title);
		initViews();
		setupViews();

		// With no own plate in UserBean.pn, polling starts here instead of showing the dialog
		// directly, because refreshUI only shows it once the decor view reports a height.
		if (TextUtils.isEmpty(UserBean.pn))
			AsynApplication.TaskManager.getInstance().addTask(
					new FindNumberByPlateTask(ACTION_LOOPMEASURE, getIdentification(), null, null));
		
		// The request code 16 is expected back as the first element of objs in
		// onBDLocationSuccess, where it selects the nearby-count query.
		reqeusetLocation(16);
	}

	@Override
	public void initViews() {
		mCarPlate = (TextView) find(R.id.carplate);
		mAroundMan = (TextView) find(R.id.aroundman);
		mCarNumber = (EditText) find(R.id.carnumber);
		mDetermine = (Button) find(R.id.determine);
		mHow2Use = (TextView) find(R.id.find_how2use);
		mCarKeyboard = new CarKeyboard(this);
		mParkAdo = new ParkAdo(this);
		mSignCarPlateDialog = new SignCarPlateDialog(this, android.R.style.Theme_Holo_Light_Dialog);
	}

	@Override
	public void setupViews() {
		mAroundMan.setVisibility(View.GONE);
		// The transformation changes only how the text is displayed, not the stored text, so the
		// click handler upper-cases the typed part itself.
		mCarNumber.setTransformationMethod(SOJEditText.low2UpperWord);
		mCarPlate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCarKeyboard.showAtLocation(findViewById(R.id.main));
			}
		});
		mDetermine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String carPlate = mCarPlate.getText().toString();
				// For example, typed "ab12c" is read as "AB12C" before the regex_carplate check.
				String carNumber = mCarNumber.getEditableText().toString().toUpperCase(Locale.CHINA);
				boolean result = Pattern.compile(getResourceString(R.string.regex_carplate)).matcher(carNumber).find();
				if (!result || carPlate == null) {
					showInfoPrompt(getResourceString(R.string.reg_wrongcarplate));
				} else {
					// The full plate is the chosen prefix followed by the typed part; a plate
					// equal to the user's own UserBean.pn is refused.
					if ((carPlate + carNumber).equals(UserBean.pn)) {
						showInfoPrompt("不能查找自己的车牌号");
					}else{
						addYourTask(new FindNumberByPlateTask(FindNumberByPlateTask.GetAroundMan, getIdentification(), carPlate + carNumber,
								null));
					}
				}
			}
		});
		mHow2Use.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putString("url", "http://m.app.example/html/find.html");
				redirectActivity(SettingDiscountPage.class, data);
			}
		});
		mSignCarPlateDialog.setOnCarPlateDone(new SignCarPlateDialog.OnCarPlateDone() {
			@Override
			public void onCarPlateDone(String province,String carplate) {
				System.out.println(province+carplate);
			}
		});
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		super.onBDLocationSuccess(locate, objs);
		// Without a request code there is nothing to dispatch on.
		if (objs == null || objs.size() == 0)
			return;
		int requestCode = (Integer) (objs.get(0));
		MapCoordInfo ll = new MapCoordInfo();
		ll.lat = locate.lat;
		ll.lng = locate.lng;
		// Only code 16 queues a query; other codes get only the base-class handling above.
		if (requestCode == 16)
			addYourTask(new FindNumberByPlateTask(16, getIdentification(),null, ll));
	}

	@Override
	public void refreshUI(int id, Object params) {
		// The progress dialog is hidden for every task result, including the polling one.
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			if (FindNumberByPlateTask.GetAroundMan == id) {
				UserBaseJson json = (UserBaseJson) params;
				// The plate is rebuilt from the fields as they are when the result arrives, not
				// taken from the task.
				String _carPlate = mCarPlate.getText().toString();
				String _carNumber = mCarNumber.getEditableText().toString().toUpperCase(Locale.CHINA);
				Bundle data = getExtrasNewData();
				// msg_ld is passed as the "json" extra, which FindResultActivity casts to
				// UserBaseInfo.
				data.putSerializable("json", json.msg_ld);
				data.putString("pn", _carPlate + _carNumber);
				redirectActivity(FindResultActivity.class, data);
			} else if (16 == id) {
				BasePageJson json = (BasePageJson) params;
				System.out.println(params);
				mAroundMan.setText(Html.fromHtml(getString(R.string.findcarfriend_aroundcar, json.rows_count)));
			} else if (id == ACTION_LOOPMEASURE) {
				// A height of 0 means the decor view is not measured yet; the task is queued
				// again, which gives a poll every 500 ms until it is measured.
				int height = DisplayUtil.getViewMeasureHeight(getWindow().getDecorView());
				if (height > 0)
					showRemindDialog(R.string.remind, R.string.find_notsigncarplate, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							redirectActivity(SignCarPlateActivity.class);
						}
					},null);
				else
					AsynApplication.TaskManager.getInstance().addTask(
							new FindNumberByPlateTask(ACTION_LOOPMEASURE, getIdentification(), null, null));
			}
		}
	}

	/**
	 * Handles a click on a prefix button: the button's label becomes the plate prefix and the
	 * keyboard closes.
	 */
	public void plateClick(View view) {
		Button btn = (Button) view;
		mCarPlate.setText(btn.getText());
		mCarKeyboard.dismissKeyboard();
	}

	class FindNumberByPlateTask extends ITask {

		private String cn;
		private MapCoordInfo ll;
		/**
		 * The ids 110, 16 and ACTION_LOOPMEASURE must stay distinct, because doTask and refreshUI
		 * branch on the id alone.
		 */
		private static final int GetAroundMan = 110;

		public FindNumberByPlateTask(int id, String identification, String cn, MapCoordInfo ll) {
			super(id, identification);
			this.cn = cn;
			this.ll = ll;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (GetAroundMan == mId) {
				// Missing input leaves obj null, which refreshUI reports as no data.
				if (!equalsNull(cn))
					obj = mParkAdo.QueryCarCode(cn, true);
				else
					showInfoPrompt(getResourceString(R.string.err_params));
			} else if (16 == mId) {
				if (ll != null)
					obj = mParkAdo.QueryRoundQty(ll);
				else
					showInfoPrompt(getResourceString(R.string.err_params));
			} else if (mId == ACTION_LOOPMEASURE) {
				// The finally block sets a non-null result even if the sleep is interrupted, so
				// refreshUI checks the height again and the loop continues.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					obj = 1;
				}
			}
			return obj;
		}

	}

}
