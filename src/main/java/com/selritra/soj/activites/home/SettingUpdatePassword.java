/*
 * Changes the password, then signs the user out locally. Old, new and retyped passwords are
 * checked against one regex, the two new entries must match, and only MD5 hashes of the old and
 * new password are passed to the background task. On success refreshUI clears the login flag,
 * calls the offline endpoint, blanks the stored token, finishes every other activity, and opens
 * the login screen. A 401 shows the token dialog and other codes show the server message.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.UMD5;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.ActivityManager;

/**
 * 修改密码：成功后退出登录，回到登录页重新登录。
 */
public class SettingUpdatePassword extends BaseActivity implements IUIController {
	/**
	 * Task id; refreshUI does not check it because only this task is queued.
	 */
	private static final int MODIFY_PWD = 1;

	private EditText mOldPwd, mNewPwd, mRetypePwd;
	private Button mSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update_password);
		initActivity("修改密码");
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mOldPwd = (EditText) find(R.id.old_password);
		mNewPwd = (EditText) find(R.id.new_password);
		mRetypePwd = (EditText) find(R.id.retype_password);
		mSubmit = (Button) find(R.id.submit);
	}

	@Override
	public void setupViews() {
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String regex = getResourceString(R.string.regex_password);
				// All three fields use the same regex, and any failure shows one generic password
				// error without naming the field.
				int id = valideForm(new String[] { regex, regex, regex },
						new TextView[] { mOldPwd, mNewPwd, mRetypePwd });
				if (id != VALIDE_OK) {
					showInfoPrompt(getResourceString(R.string.reg_password_error));
				} else if (!mNewPwd.getText().toString().equals(mRetypePwd.getText().toString())) {
					showInfoPrompt(getResourceString(R.string.reg_passwordnotsame));
				} else {
					hideKeybroad();
					showProgressDialog();
					// The task receives only the hashes, never the typed passwords.
					AsynApplication.TaskManager.getInstance().addTask(new PwdTask(MODIFY_PWD, getIdentification(),
							UMD5.GetMD5(mOldPwd.getText().toString()), UMD5.GetMD5(mNewPwd.getText().toString())));
				}
			}
		});
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		BaseJson json = (BaseJson) params;
		if (json.code == 0) {
			// 与设置页退出登录相同，然后由登录页提示重新登录
			UPreference.putBoolean(this, "isLogin", false);
			new UserAdo(this).OffLine();
			new DBUser(this).updateUserInfo("token", "", UserBean.uid);
			// Other activities are finished first, so after the redirect and finish() only the
			// login screen remains.
			ActivityManager.getActivityManager().finishAllActivityButSelf(getLocalClassName());
			Bundle data = new Bundle();
			// A marker extra for LoginActivity; its value is this class's simple name.
			data.putString("fromWhere", "SettingUpdatePassword");
			redirectActivity(LoginActivity.class, data);
			// Finishing after the redirect removes this screen as well.
			finish();
		} else if (json.code == 401) {
			AsynApplication.getInstance().showBadTokenDialog(mContext, this);
		} else {
			showMsgErr(json);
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

	class PwdTask extends ITask {
		private String oldPwd, newPwd;

		public PwdTask(int id, String identification, String oldPwd, String newPwd) {
			super(id, identification);
			this.oldPwd = oldPwd;
			this.newPwd = newPwd;
		}

		@Override
		public Object doTask() {
			return new CommonAdo(SettingUpdatePassword.this.context).ModifyPwd(oldPwd, newPwd);
		}
	}
}
