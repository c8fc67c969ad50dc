/*
 * Push-setting screen that registers itself with TaskManager as a UI controller and reacts to task
 * results in refreshUI. A null result shows the no-data prompt. Code 0 shows a success prompt and
 * finishes the screen, code 401 opens the bad-token dialog, and any other code shows a failure
 * prompt. onDestroy unregisters the controller.
 */
package com.selritra.soj.activites.common;

import android.os.Bundle;
import android.os.Handler;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

/**
 * @description 推送管理
 */
public class SettingPushActivity extends BaseActivity implements IUIController {
	private UserAdo mUserAdo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_setting);
		initActivity(R.string.push_manager_str);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registration routes task results carrying this screen's identification to refreshUI.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mUserAdo = new UserAdo(this);
	}

	@Override
	public void setupViews() {
		
	}

	@Override
	public void refreshUI(int id, Object params) {
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			BaseJson json = (BaseJson) params;
			if (json.code == 0) {
				showInfoPrompt(getResourceString(R.string.feedback_success));
				// The success prompt stays visible for 2000 ms before the screen finishes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2000);
			} else if (json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			} else {
				showInfoPrompt(getResourceString(R.string.feedback_faild));
			}
		}

	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	class PushSettingTask extends ITask {

		public PushSettingTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			// Returns null, which refreshUI treats as the no-data case if this task's result is
			// delivered.
			return null;
		}
	}
}
