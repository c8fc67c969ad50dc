/*
 * Shows a description text and one of two buttons, chosen by UserBean.identity, and on a click
 * queues a background task that calls CommonAdo.modifyIdentity(2). The task's result comes back
 * through refreshUI with the same action id. The activity registers itself with the task manager
 * in initViews before any task can be queued, and unregisters in onDestroy. On a success code it
 * swaps the buttons, sets a RESULT_OK reply with an "info" string, and records identity 2 both in
 * UserBean and in the user database.
 */
package com.selritra.soj;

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
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

public class LounteersActivity extends BaseActivity implements IUIController{
	private CommonAdo mCommonAdo;
	private Button m2BeLounteers;
	private Button mIamLounteers;
	private TextView mLounteers;
	
	public static final int ACTION_HTTP_MODITYIDENTITY = 0;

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
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mLounteers = (TextView) find(R.id.user_lounteersdesc);
		m2BeLounteers = (Button) find(R.id.user_2belounteers);
		mIamLounteers = (Button) find(R.id.user_iamlounteers);
		mCommonAdo = new CommonAdo(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setupViews() {
		// Only identity 1 shows m2BeLounteers, the one button given a click listener here; any
		// other value shows mIamLounteers instead.
		if(UserBean.identity == 1){
			m2BeLounteers.setVisibility(View.VISIBLE);
			mIamLounteers.setVisibility(View.GONE);
		}else{
			m2BeLounteers.setVisibility(View.GONE);
			mIamLounteers.setVisibility(View.VISIBLE);
		}
		// Html.fromHtml renders any markup in the string resource; the deprecated one-argument
		// overload is why the warning is suppressed.
		mLounteers.setText(Html.fromHtml(getString(R.string.user_lounteersdesc)));
		
		m2BeLounteers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task is tagged with getIdentification(), the local class name, and
				// ACTION_HTTP_MODITYIDENTITY, which refreshUI checks.
				AsynApplication.TaskManager.getInstance().addTask(
						new LounteersTask(ACTION_HTTP_MODITYIDENTITY,getIdentification()));
			}
		});
		
	}

	@Override
	public void refreshUI(int id, Object params) {
		// A null result, such as doTask returns for an unknown id, is reported as no data and
		// stops here.
		if(params == null){
			showInfoPrompt(R.string.nodata);
			return;
		}
		if(id == ACTION_HTTP_MODITYIDENTITY){
			BaseJson json = (BaseJson)params;
			// Code 0 is the only success case; any other code leaves the screen unchanged with no
			// prompt.
			if(json.code == 0){
				m2BeLounteers.setVisibility(View.GONE);
				mIamLounteers.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("info", getString(R.string.user_iamlounteers));
				intent.putExtras(data);
				// The caller receives RESULT_OK with the "info" extra once this activity finishes.
				setResult(RESULT_OK, intent);
				UserBean.identity = 2;
				// Writes "2" to the stored "ident" value for UserBean.uid so the new identity
				// outlives the static UserBean field.
				new DBUser(this).updateUserInfo("ident", "2",UserBean.uid);
			}
		}
	}

	@Override
	public String getIdentification() {
		return this.getLocalClassName();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	class LounteersTask extends ITask{

		public LounteersTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			// Any id other than ACTION_HTTP_MODITYIDENTITY yields null, which refreshUI treats as
			// no data.
			if(this.mId == ACTION_HTTP_MODITYIDENTITY){
				return mCommonAdo.modifyIdentity(2);
			}
			return null;
		}
		
	}
}
