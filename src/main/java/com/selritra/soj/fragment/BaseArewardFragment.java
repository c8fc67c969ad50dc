/*
 * Shared screen for giving points, flowers or medals, chosen by the fType argument (1, 2 or 3)
 * that each subclass's newInstance stores in the arguments together with the PointInfo. setupViews
 * fills the balance from the matching PointInfo field and wires minus and plus buttons that keep
 * the amount between 1 and the balance. The reward button queues an HttpTask on the shared
 * TaskManager. The fragment is registered as a UI controller while attached, and refreshUI handles
 * the result by lowering the shown balance and resetting the amount.
 */
package com.selritra.soj.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.RewardAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

/**
 * 赠送积分的基础页面
 */
public class BaseArewardFragment extends MainFragment implements IUIController {
	private TextView tv_type;// 单位
	private TextView tv_integral;// 当前总数

	private TextView tv_integral2;// 赠送数量

	private TextView tv_integral_record;// 积分记录
	private ImageView iv_integral, iv_integral2;
	private ImageView iv_remove;// 减少按钮
	private ImageView iv_add;// 添加按钮
	private Button btnReward;// 确定按钮
	private int allscore;// 全部积分
	/**
	 * Sent unchanged as the module id of every reward request.
	 */
	private int moduleId = 90;
	/**
	 * Amount to give; starts at 1 and is reset to 1 after each successful send.
	 */
	private int score = 1;

	private RewardAdo rewardAdo;
	private int toUserId;

	private static final int SEND_POINT_TO_USE = 1;
	/* 1:积分 2：花朵 3：奖章 */
	private int fType = 1;
	private View mMainView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered only while attached so task results can reach refreshUI; onDetach removes it
		// again.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments, which every newInstance factory sets with fType and point. The point
		// read here replaces the value the factory assigned directly, and it is still available
		// after the system recreates the fragment.
		fType = getArguments().getInt("fType");
		mPoint = (PointInfo) getArguments().getSerializable("point");
		toUserId = UserBean.uid;
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mMainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_reward, null);
		tv_type = (TextView) find(R.id.tv_type, mMainView);
		tv_integral = (TextView) find(R.id.tv_integral, mMainView);
		iv_integral = (ImageView) find(R.id.iv_integral, mMainView);
		tv_integral2 = (TextView) find(R.id.tv_integral2, mMainView);
		iv_integral2 = (ImageView) find(R.id.iv_integral2, mMainView);
		tv_integral_record = (TextView) find(R.id.tv_integral_record, mMainView);
		iv_remove = (ImageView) find(R.id.iv_remove, mMainView);
		iv_add = (ImageView) find(R.id.iv_add, mMainView);
		btnReward = (Button) find(R.id.btnReward, mMainView);

		return mMainView;
	}

	/**
	 * Syncs the buttons with score: plus is disabled once score reaches allscore, and minus is
	 * disabled at 1. With a balance of 0 and score 1, both end up disabled.
	 */
	private void initDate() {
		if (score >= allscore)
			iv_add.setEnabled(false);
		else
			iv_add.setEnabled(true);
		if (score <= 1) {
			iv_remove.setEnabled(false);
		} else {
			iv_remove.setEnabled(true);
		}
	}

	@Override
	public void refreshUI(int id, Object params) {

		// Every result hides the loading prompt first; a null result shows the no-data message.
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			switch (id) {
			case SEND_POINT_TO_USE:
				BaseJson json = (BaseJson) params;
				if (json.code == 0) {
					// The balance is lowered locally rather than fetched again: with 10 and an
					// amount of 3, the screen shows 7 and the amount goes back to 1.
					allscore = allscore - score;
					score = 1;
					initDate();
					tv_integral.setText(allscore + "");
					tv_integral2.setText(score + "");
					showSuccessPrompt("成功送出奖励");
				} else {
					showInfoPrompt(json.msg_err);
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public String getIdentification() {
		// Subclasses override this with their own name, and the HttpTask is tagged with whatever
		// this returns.
		return "BaseJiFenFragment";
	}

	@Override
	public void setupViews(View mMainView, Bundle savedInstanceState) {
		rewardAdo = new RewardAdo(getActivity());
		// If mPoint is null or fType is not 1, 2 or 3, allscore stays 0 and both buttons start
		// disabled.
		if (mPoint != null) {
			switch (fType) {
			case 1:
				allscore = mPoint.points;
				tv_type.setText(R.string.my_integral);
				iv_integral.setImageResource(R.drawable.integral_round);
				tv_integral_record.setText(R.string.integral_record);
				break;
			case 2:
				allscore = mPoint.flower;
				tv_type.setText(R.string.my_flower);
				iv_integral.setImageResource(R.drawable.flower_round);
				tv_integral_record.setText(R.string.flower_record);
				break;
			case 3:
				allscore = mPoint.medal;
				tv_type.setText(R.string.my_medal);
				iv_integral.setImageResource(R.drawable.integral_round);
				tv_integral_record.setText(R.string.medal_record);
				break;
			}
		}
		tv_integral.setText(allscore + "");
		tv_integral2.setText(score + "");
		initDate();
		iv_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At 1 the click only disables the button, so the amount never drops below 1.
				if (score > 1) {
					score--;
					tv_integral2.setText(score + "");
					iv_add.setEnabled(true);
					iv_remove.setEnabled(true);
				} else {
					iv_remove.setEnabled(false);
				}

			}
		});
		iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the balance: with allscore 5, the amount can rise only to 5.
				if (score < allscore) {
					score++;
					tv_integral2.setText(score + "");
					iv_remove.setEnabled(true);
					iv_add.setEnabled(true);
				} else {
					iv_add.setEnabled(false);
				}

			}
		});

		btnReward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingPrompt();
				// The task carries SEND_POINT_TO_USE, the id refreshUI switches on, plus this
				// fragment's identification.
				AsynApplication.TaskManager.getInstance().addTask(
						new HttpTask(SEND_POINT_TO_USE, getIdentification()));
			}
		});
	}

	PointInfo mPoint;

	@Override
	public void setupListener() {

	}

	class HttpTask extends ITask {
		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;

			switch (mId) {

			case SEND_POINT_TO_USE:
				// Sends the recipient, type, module and amount as they stand when the task runs,
				// not when the button was pressed.
				obj = rewardAdo.reward(toUserId, fType, moduleId, score);
				break;

			default:
				break;
			}
			return obj;
		}
	}

}
