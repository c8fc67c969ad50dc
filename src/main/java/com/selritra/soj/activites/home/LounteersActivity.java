/*
 * Lets the user become a volunteer. One of two buttons is shown depending on the static identity
 * value. Tapping the first button queues a LounteersTask that asks CommonAdo to change the
 * identity to 2. The response comes back in refreshUI under ACTION_HTTP_MODITYIDENTITY. On success
 * the screen swaps the buttons, returns a result string to its caller, records identity 2 in
 * memory and the user database, and closes itself.
 */
package com.selritra.soj.activites.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBUser;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

public class LounteersActivity extends BaseActivity implements IUIController {
	private TextView mLounteers;
	private Button m2BeLounteers;
	private Button mIamLounteers;
	private CommonAdo mCommonAdo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_lounteers);
		initActivity(R.string.user_lounteers);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registering here, during onCreate, pairs with the unregister call in onDestroy.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mLounteers = (TextView) find(R.id.user_lounteersdesc);
		m2BeLounteers = (Button) find(R.id.user_2belounteers);
		mIamLounteers = (Button) find(R.id.user_iamlounteers);
		mCommonAdo = new CommonAdo(this);
	}

	@Override
	public void setupViews() {
		// Only identity 1 shows the become button; any other value shows the already-a-volunteer
		// button.
		if (UserBean.identity == 1) {
			m2BeLounteers.setVisibility(View.VISIBLE);
			mIamLounteers.setVisibility(View.GONE);
		} else {
			m2BeLounteers.setVisibility(View.GONE);
			mIamLounteers.setVisibility(View.VISIBLE);
		}
		// The description string resource holds HTML markup, which is rendered into styled text.
		mLounteers.setText(Html.fromHtml(getString(R.string.user_lounteersdesc)));
		m2BeLounteers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AsynApplication.TaskManager.getInstance().addTask(
						new LounteersTask(ACTION_HTTP_MODITYIDENTITY,
								getIdentification()));
			}
		});
	}

	/**
	 * The same id links the queued task to its case in refreshUI.
	 */
	public static final int ACTION_HTTP_MODITYIDENTITY = 0;

	@Override
	public void refreshUI(int id, Object params) {
		// For a null response the user sees a no-data prompt and the buttons stay as they were.
		if (params == null) {
			showInfoPrompt(R.string.nodata);
			return;
		}
		switch (id) {
		case ACTION_HTTP_MODITYIDENTITY:
			BaseJson json = (BaseJson) params;
			if (json.code == 0) {
				m2BeLounteers.setVisibility(View.GONE);
				mIamLounteers.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("info",
						getString(R.string.user_iamlounteers));
				intent.putExtras(data);
				this.setResult(Activity.RESULT_OK, intent);
				// Both the in-memory identity and the stored "ident" column for the current uid
				// are set to "2". This keeps them in step with the value sent to the server.
				UserBean.identity = 2;
				new DBUser(this).updateUserInfo("ident", "2",UserBean.uid);
				finishActivtyAnim();
			} else if (json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getIdentification() {
		// Returns the class name relative to the application package.
		return this.getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	class LounteersTask extends ITask {

		public LounteersTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			BaseJson json = null;
			switch (mId) {
			case ACTION_HTTP_MODITYIDENTITY:
				// Requests identity 2, the same value written locally on success.
				json = mCommonAdo.modifyIdentity(2);
				break;
			default:
				break;
			}
			return json;
		}

	}
}
