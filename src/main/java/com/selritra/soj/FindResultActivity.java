/*
 * Shows the outcome of a plate lookup passed in the launching extras: the searched plate, plus
 * either a no-result panel or the found user's name, tag and picture. From the result panel the
 * user can open a private chat with that user or request a phone call. The call request runs as a
 * GetPhoneTask on the shared TaskManager. The activity registers as a UI controller in initViews
 * and unregisters in onDestroy, and refreshUI shows the returned message in a dialog.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.UserBaseInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.chat.ChatPrvActivity;
import com.selritra.soj.utils.BitmapCreator;

public class FindResultActivity extends BaseActivity implements IUIController {

	private TextView mPNText, mNickname, mTag;
	private View mNoResultLayout, mResultLayout;
	private View mMakePhonecall, mSendMessage;
	private ImageView mHead;
	private UserBaseInfo mUserInfo;

	private UserAdo mUserAdo;

	private String mPN;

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

		// FindIndexActivity puts both extras: "json" holds the lookup's user details and "pn"
		// holds the searched plate.
		mUserInfo = (UserBaseInfo) getExtrasData().getSerializable("json");
		mPN = getExtrasData().getString("pn");

		mUserAdo = new UserAdo(this);
	}

	@Override
	public void setupViews() {
		// Both panels start hidden so that exactly one of them is made visible below.
		changeSomeViewVisible(View.GONE, mNoResultLayout, mResultLayout);
		mPNText.setText(mPN);
		// A missing info object or any nonzero code counts as no result.
		if (mUserInfo == null || mUserInfo.code != 0) {
			mNoResultLayout.setVisibility(View.VISIBLE);
		} else {
			mResultLayout.setVisibility(View.VISIBLE);
			fillResultView(mUserInfo);
		}
	}

	/**
	 * Listeners are attached only here, so the chat and call actions work only when a result was
	 * found.
	 */
	private void fillResultView(final UserBaseInfo info) {
		mNickname.setText(info.nick_name);
		mTag.setText(info.mn);
		setImage(mHead, info.user_pic, BitmapCreator.newInstance(this));
		mSendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putString("runame", info.nick_name);
				data.putInt("ruid", info.suid);
				data.putBoolean("showPharse", true);
				// The chat screen gets the found user's suid as partner id, the nickname for
				// display, and showPharse set to true.
				redirectActivity(ChatPrvActivity.class, data);
			}
		});
		mMakePhonecall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The call request sends the searched plate mPN to CallUserByPn, not the user id.
				AsynApplication.TaskManager.getInstance()
				.addTask(
						new GetPhoneTask(GetPhoneTask.GetPhoneCallToken, getIdentification(),
								mUserInfo.suid));
			}
		});
	}

	@Override
	public void refreshUI(int id, Object params) {
		// The reply's msg is shown as-is whatever its code; only a null result gets the generic
		// no-data prompt.
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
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

	/**
	 * Only the GetPhoneCallToken id (111) does any work; any other id returns null.
	 */
	class GetPhoneTask extends ITask {

		private int uid;
		private final static int GetPhoneCallToken = 111;

		public GetPhoneTask(int id, String identification, int uid) {
			super(id, identification);
			this.uid = uid;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (GetPhoneCallToken == mId) {
				obj = mUserAdo.CallUserByPn(mPN);
			}
			return obj;
		}
	}

}
