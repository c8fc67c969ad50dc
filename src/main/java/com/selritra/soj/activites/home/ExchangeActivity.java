/*
 * Lets the user convert one reward balance into another at a fixed rate. The extras give the
 * balance type and amount, the plus and minus buttons pick how many units to buy, and the exchange
 * button queues a background task. Results come back through refreshUI. On success it deducts the
 * cost locally and then queues a fetch of fresh point info. When that info arrives, the new
 * balance and the info are returned as the activity result, and the screen closes 1.5 seconds
 * later through the handler.
 */
package com.selritra.soj.activites.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.RewardAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

public class ExchangeActivity extends BaseActivity implements IUIController {

	/**
	 * Task ids shared by HttpTask.doTask and refreshUI to tell which request a result belongs to.
	 */
	private static final int EXCHANGE_POINT_TO_USE = 1;
	public static final int GET_POINTINFO = 2;

	private ImageView iv_integral, iv_integral2, iv_remove, iv_add;
	private TextView tv_type, tv_integral, tv_integral2, tv_canexchange,
			tv_integral_record;
	private Button btnReward;

	/**
	 * fType picks the rate and labels in setupViews; score is the number of units chosen, kept
	 * between 1 and allexchange by the plus and minus buttons.
	 */
	private int fType = 1;
	private int score = 1;
	private int allscore;
	/**
	 * Cost of one unit in the source balance, set from fType; allexchange is allscore divided by
	 * it, the most units the balance covers.
	 */
	private int multiple;
	private int allexchange;

	private RewardAdo rewardAdo;
	private UserCenterAdo mUserCenterAdo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		rewardAdo = new RewardAdo(context);
		mUserCenterAdo = new UserCenterAdo(context);

		tv_type = (TextView) find(R.id.tv_type);
		tv_integral = (TextView) find(R.id.tv_integral);
		iv_integral = (ImageView) find(R.id.iv_integral);

		tv_integral2 = (TextView) find(R.id.tv_integral2);
		iv_integral2 = (ImageView) find(R.id.iv_integral2);
		tv_canexchange = (TextView) find(R.id.tv_canexchange);
		tv_integral_record = (TextView) find(R.id.tv_integral_record);
		iv_remove = (ImageView) find(R.id.iv_remove);
		iv_add = (ImageView) find(R.id.iv_add);
		btnReward = (Button) find(R.id.btnReward);

		// Both values come from the launching intent's extras; fType must be 1, 2 or 3 for
		// setupViews to set multiple.
		fType = getExtrasData().getInt("fType");
		allscore = getExtrasData().getInt("allscore");
	}

	@Override
	public void setupViews() {
		// Registering lets the task manager deliver results to refreshUI; onDestroy unregisters.
		AsynApplication.TaskManager.getInstance().registerUIController(this);

		switch (fType) {
		case 1:
			multiple = 10;

			// 初始化标题
			initActivity(R.string.exchange_flower);
			tv_type.setText(R.string.my_integral);
			iv_integral.setImageResource(R.drawable.integral_round);
			break;
		case 2:
			multiple = 50;

			// 初始化标题
			initActivity(R.string.exchange_medal);
			tv_type.setText(R.string.my_flower);
			iv_integral.setImageResource(R.drawable.flower_round);
			break;
		case 3:
			multiple = 50;

			// 初始化标题
			initActivity(R.string.exchange_medal);
			tv_type.setText(R.string.my_medal);
			iv_integral.setImageResource(R.drawable.integral_round);
			break;
		}
		// The cost line stays hidden until the user changes the amount.
		tv_integral_record.setVisibility(View.INVISIBLE);
		tv_integral.setText(allscore + "");
		initDate();
		iv_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (score > 1) {
					score--;
					tv_integral_record.setVisibility(View.VISIBLE);
					initDate();
				}
			}
		});

		iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (score < allexchange) {
					score++;
					tv_integral_record.setVisibility(View.VISIBLE);
					initDate();
				}

			}
		});

		btnReward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With allexchange at 0 nothing is queued, and a "cannot exchange" prompt is shown
				// instead.
				if (allexchange > 0) {
					showLoadingPrompt();
					AsynApplication.TaskManager.getInstance().addTask(
							new HttpTask(EXCHANGE_POINT_TO_USE,
									getIdentification()));
				} else
					showInfoPrompt("无法兑换");
			}
		});
	}

	private void initDate() {
		// Integer division drops the remainder: allscore 125 with multiple 10 gives 12 units, and
		// 125 with 50 gives 2.
		allexchange = allscore / multiple;
		switch (fType) {
		case 1:
			tv_integral_record.setText("将消耗" + score * multiple + "积分");
			tv_canexchange.setText("可兑换:" + allexchange + "鲜花");
			break;
		case 2:
			tv_integral_record.setText("将消耗" + score * multiple + "鲜花");
			tv_canexchange.setText("可兑换:" + allexchange + "勋章");
			break;
		case 3:
			tv_integral_record.setText("将消耗" + score * multiple + "鲜花");
			tv_canexchange.setText("可兑换:" + allexchange + "勋章");
			break;
		}
		tv_integral2.setText(score + "");

		// Plus is enabled only below the maximum and minus only above 1; with allexchange 0 and
		// score 1 both end up disabled.
		if (score >= allexchange) {
			iv_add.setEnabled(false);
		} else {
			iv_add.setEnabled(true);
		}

		if (score <= 1) {
			iv_remove.setEnabled(false);
		} else {
			iv_remove.setEnabled(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	class HttpTask extends ITask {
		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			// Sends the current type, the value after it, and the total cost, e.g. 3 units at rate
			// 10 sends 30.
			if (mId == EXCHANGE_POINT_TO_USE) {
				obj = rewardAdo.pointExchange(fType, fType + 1, score
						* multiple);
			} else if (mId == GET_POINTINFO) {
				obj = mUserCenterAdo.getUserPointInfo();
			}
			return obj;
		}
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result shows the shared "no data" prompt for either task id and stops there.
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		switch (id) {
		case EXCHANGE_POINT_TO_USE:
			BaseJson json = (BaseJson) params;
			if (json != null) {
				if (json.code == 0) {// 成功
					// Deducts locally before refetching: 125 minus 3 times 10 leaves 95, and
					// initDate then recomputes the maximum as 9.
					allscore = allscore - score * multiple;
					score = 1;
					initDate();
					tv_integral_record.setVisibility(View.INVISIBLE);
					tv_integral.setText(allscore + "");
					AsynApplication.TaskManager.getInstance().addTask(
							new HttpTask(GET_POINTINFO, getIdentification()));
				} else {
					// Code 401 opens the shared expired-session dialog; any other non-zero code
					// shows the server's error text.
					if (json.code == 401) {// 登陆过期
						AsynApplication.getInstance().showBadTokenDialog(
								mContext, this);
					} else
						showInfoPrompt(json.msg_err);
				}
			} else {
				showErrorPrompt(getResourceString(R.string.exchange_failure));
			}
			break;
		case GET_POINTINFO:
			PointInfo info = (PointInfo) params;
			hideProgressDialog();
			showSuccessPrompt(getResourceString(R.string.exchange_success));
			// The returned bundle carries the updated local balance and the fetched PointInfo back
			// to the caller that started this activity for a result.
			Bundle bundle = getExtrasNewData();
			bundle.putInt("allscore", allscore);
			bundle.putSerializable("info", info);

			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			mHandler.sendEmptyMessageDelayed(0, 1500);
			break;
		}
	}

	@Override
	public String getIdentification() {

		return "ExchangeActivity";
	}

	/**
	 * Any message finishes the activity; the only one sent is the delayed empty message after a
	 * successful refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};

}
