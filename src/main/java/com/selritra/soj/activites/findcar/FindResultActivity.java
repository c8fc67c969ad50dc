/*
 * Shows the result of a phone-number lookup: a serialized UserBaseInfo under "json" and the
 * searched number under "pn". setupViews shows the result layout only when that info exists with
 * code 0, and the no-result layout otherwise. From a result the user can open a private chat or
 * queue a GetPhoneTask that calls CallUserByPn with the searched number. refreshUI shows the
 * server's message from that call in a dialog.
 */
package com.selritra.soj.activites.findcar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.UserBaseInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.chat.ChatPrvActivity;
import com.selritra.soj.utils.BitmapCreator;

/**
 * 好友结果页 界面
 */
public class FindResultActivity extends BaseActivity implements IUIController {

	private TextView mPNText, mNickname, mTag;
	private View mNoResultLayout, mResultLayout;
	private View mMakePhonecall, mSendMessage;
	private UserBaseInfo mUserInfo;
	private ImageView mHead;
	private String mPN;
	private UserAdo mUserAdo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_carfriendresult);
		initActivity(R.string.find_title_result);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mPNText = (TextView) find(R.id.pn);
		mNickname = (TextView) find(R.id.nickname);
		mTag = (TextView) find(R.id.usertag);
		mNoResultLayout = (View) find(R.id.find_noresult_layout);
		mResultLayout = (View) find(R.id.find_result_layout);
		mMakePhonecall = (View) find(R.id.makephonecall);
		mSendMessage = (View) find(R.id.sendmessage);
		mHead = (ImageView) find(R.id.head);

		mUserInfo = (UserBaseInfo) getExtrasData().getSerializable("json");
		mPN = getExtrasData().getString("pn");
		mUserAdo = new UserAdo(this);
	}

	@Override
	public void setupViews() {
		// Both layouts are hidden first, so only the branch below decides which one is visible.
		changeSomeViewVisible(View.GONE, mNoResultLayout, mResultLayout);
		mPNText.setText(mPN);
		if (mUserInfo != null && mUserInfo.code == 0) { // 存在 好友
			mResultLayout.setVisibility(View.VISIBLE);
			fillResultView(mUserInfo);
		} else { // 不存在好友
			mNoResultLayout.setVisibility(View.VISIBLE);
		}
	}

	private void fillResultView(final UserBaseInfo info) {
		mNickname.setText(info.nick_name);
		mTag.setText(info.mn);
		setImage(mHead, info.user_pic, BitmapCreator.newInstance(this));
		mSendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Bundle data = getExtrasNewData();
				 data.putString("runame", info.nick_name);
				 // The chat screen gets the found user's suid and nickname, and showPharse is set
				 // to true.
				 data.putInt("ruid", info.suid);
				 data.putBoolean("showPharse", true);
				 redirectActivity(ChatPrvActivity.class, data);
			}
		});
		mMakePhonecall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The suid goes into the task, but doTask sends mPN.
				AsynApplication.TaskManager.getInstance().addTask(new GetPhoneTask(GetPhoneTask.GETPHONECALLTOKEN,
								getIdentification(), mUserInfo.suid));
			}
		});
	}

	@Override
	public void refreshUI(int id, Object params) {
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			// Any non-null result is shown as its message whatever its code, since this activity
			// queues only one kind of task.
			BaseJson json = (BaseJson) params;
			showRemindDialog(getString(R.string.remind), json.msg, null);
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	class GetPhoneTask extends ITask {

		private static final int GETPHONECALLTOKEN = 111;
		/**
		 * Stored from the constructor; doTask does not read it.
		 */
		private int uid;

		public GetPhoneTask(int id, String identification, int uid) {
			super(id, identification);
			this.uid = uid;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GETPHONECALLTOKEN) {
				obj = mUserAdo.CallUserByPn(mPN);
			}
			return obj;
		}

	}
}
