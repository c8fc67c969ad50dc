/*
 * Shows the user's password groups in two lists, the ones they created and the ones they joined,
 * switched by a two-button header, plus a number pad for entering a code to join a group. Lists
 * load through the shared TaskManager: refreshGroupList queues a ListByPwdTask, and its result
 * comes back to refreshUI by task id. juggPwdList then fills the matching adapter and toggles the
 * list and empty-hint views. A join code is sent over the socket, and its reply arrives in
 * onReplyReceived, which reloads the joined list. The TaskManager registration made in initViews
 * is undone in onDestroy.
 */
package com.selritra.soj;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.ado.GroupAdo;
import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.db.DBGroup2;
import com.selritra.soj.adapter.ChatGroupAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.chat.SecretChatActivity;
import com.selritra.soj.view.NumberLayout;
import com.selritra.soj.view.TwoCircleButton;

import java.io.Serializable;
import java.util.List;

/**
 * 密码群主界面
 */
public class SecretChatIndexActivity extends BaseActivity implements
		TwoCircleButton.OnCircleButtonSwitch, NumberLayout.OnSecretCodeComplete,
		IUIController, BaseHead.More {
	/**
	 * Header extension that hosts the two-button switch view; setupViews sets its content.
	 */
	private BaseHeadExtend mBaseHeadExtend;

	/**
	 * Visible whenever the joined tab is active, including when the joined list is empty, and
	 * hidden for the created tab.
	 */
	private View mJoinLayout;
	private NumberLayout mNumberLayout;

	private ChatGroupAdapter mJoinAdapter;// 用户加入的群组适配器
	/**
	 * Adapter for groups the user created; getChatAdapter(true) returns it.
	 */
	private ChatGroupAdapter mCreateAdapter;

	/**
	 * Empty-list hints; juggNoDateRemind shows one when its adapter has no rows.
	 */
	private View mNoJoinRemind;
	private View mNoCreateRemind;

	private GroupAdo mGroupAdo;// 群组相关
	private DBGroup2 mDBGroup;

	private ListView mJoinList;
	private ListView mCreateList;

	private TwoCircleButton mTCBtn;
	private View mTCBView;

	/**
	 * Fixed value passed as the first argument to both GetMyGroup and the local getGroupList
	 * lookup.
	 */
	private int mGroupType = 2;

	/**
	 * Request codes for screens opened for a result; onActivityResult matches on them.
	 */
	private static final int CREATEPWDGROUP = 1;
	private static final int PWDGROUPCHAT = 21;

	@Override
	public void onReplyReceived(Serializable serial) {
		// Any reply hides the progress dialog, but only a GroupInfo with mt "3005" is handled
		// further.
		super.onReplyReceived(serial);

		hideProgressDialog();

		if (serial instanceof GroupInfo) {
			GroupInfo groupInfo = (GroupInfo) serial;
			// 加入密码群成功
			if ("3005".equals(groupInfo.mt)) {
				if ("0".equals(groupInfo.msg)) {
					showInfoPrompt("加入密码群成功");
					// On success, the joined list (type 2) is reloaded with the forced-refresh
					// flag set, so the new group appears; any other msg shows the server's error
					// text.
					refreshGroupList(2, true);
				} else {
					showInfoPrompt(groupInfo.msg_err);
				}
			}
		}
	}

	// ==============================Activity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_secretcode);
		
		initActivityExtend("密码群", this);

		// initViews must run before setupViews, because setupViews uses the adapters, lists and
		// views it creates.
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registering lets TaskManager deliver task results to refreshUI; without it, loaded lists
		// never reach this screen.
		AsynApplication.TaskManager.getInstance().registerUIController(this);

		mJoinLayout = find(R.id.join_layout);
		// Passing this as the completion listener means a finished code ends up in
		// onSecretCodeComplete.
		mNumberLayout = new NumberLayout(this, findViewById(R.id.main), this);
		mNumberLayout.initViews(findViewById(R.id.numberlayout));

		mNoJoinRemind = find(R.id.nojoingroup_remind);
		mNoCreateRemind = find(R.id.nocreategroup_remind);
		mJoinList = (ListView) find(R.id.ijoingrouplist);
		mCreateList = (ListView) find(R.id.icreategrouplist);

		mJoinAdapter = new ChatGroupAdapter(this);
		mCreateAdapter = new ChatGroupAdapter(this);
		mGroupAdo = new GroupAdo(this);
		mDBGroup = new DBGroup2(this);

		// 添加可跳动的头部控制和扩展视图
		mTCBView = LayoutInflater.from(this).inflate(R.layout.twocirclebutton,
				null);
		// The first button is "created" and the second is "joined", so isFirstBtn in onBtnSwitch
		// means the created tab.
		mTCBtn = new TwoCircleButton(this, mTCBView, "我创建的", "我加入的", this);

		mBaseHeadExtend = new BaseHeadExtend(this);
	}

	@Override
	public void setupViews() {
		mBaseHeadExtend.setContentView(mTCBView);

		mJoinList.setAdapter(mJoinAdapter);
		mCreateList.setAdapter(mCreateAdapter);

		// 1 表示我创建的群，2 表示我加入的群
		mJoinList
				.setOnItemClickListener(new PwdGroupListener(2));
		mCreateList.setOnItemClickListener(new PwdGroupListener(1));
	}

	/**
	 * Maps list type to task id: 1 gives GETLISTBYPWD_ICREATE (1111) and 2 gives
	 * GETLISTBYPWD_IJOIN (2222); any other value queues nothing.
	 */
	private void refreshGroupList(int listType, boolean isMustRefresh) {
		if (listType == 1) {
			AsynApplication.TaskManager.getInstance().addTask(
					new ListByPwdTask(ListByPwdTask.GETLISTBYPWD_ICREATE,
							getIdentification(), isMustRefresh));
		} else if (listType == 2) {
			AsynApplication.TaskManager.getInstance().addTask(
					new ListByPwdTask(ListByPwdTask.GETLISTBYPWD_IJOIN,
							getIdentification(), isMustRefresh));
		}
	}

	@Override
	public void onBtnSwitch(View clickView, View bounceView, int whichBtn,
			boolean isFirstBtn, boolean isFirstBtnFirstTimeClick,
			boolean isSecondBtnFirstClick) {
		// A switch only changes visibility and rechecks the empty hint from the adapter's current
		// rows. Data is loaded, without forcing, only on a button's first click.
		if (isFirstBtn) {
			changeSomeViewVisible(View.GONE, mJoinList, mJoinLayout,
					mNoJoinRemind);
			changeSomeViewVisible(View.VISIBLE, mCreateList);
			juggNoDateRemind(mCreateAdapter, mNoCreateRemind);
		} else {
			changeSomeViewVisible(View.GONE, mCreateList, mNoCreateRemind);
			changeSomeViewVisible(View.VISIBLE, mJoinList, mJoinLayout);
			juggNoDateRemind(mJoinAdapter, mNoJoinRemind);
		}
		if (isFirstBtnFirstTimeClick) {
			refreshGroupList(1, false);
		} else if (isSecondBtnFirstClick) {
			refreshGroupList(2, false);
		}
	}

	private void juggNoDateRemind(ChatGroupAdapter adapter, View remind) {
		if (adapter.getCount() <= 0) {
			remind.setVisibility(View.VISIBLE);
		} else {
			remind.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSecretCodeComplete(String number) {
		// Builds the join request from the entered code and sends it; the outcome arrives later in
		// onReplyReceived.
		BaseJson json = mGroupAdo.JoinPwdGroup(number);
		valideSocketSend(json);
	}

	private void juggPwdListAfterExit(boolean isMy, int position) {
		ChatGroupAdapter adapter = getChatAdapter(isMy);
		// Removes the tapped row locally, then re-renders. If it was the last row, juggPwdList
		// gets an empty list and shows the empty state.
		adapter.remove(adapter.getItem(position), true);
		juggPwdList(adapter.getItems(), adapter, isMy);
	}

	private void juggPwdList(List<GroupInfo2> list, ChatGroupAdapter adapter,
			boolean isMy) {
		// A non-empty list replaces the adapter's contents (recyle, then addList). For an empty
		// joined list the join layout stays visible, while an empty created list hides it.
		if (list != null && list.size() > 0) {
			adapter.recyle();
			adapter.addList(list, true);
			if (!isMy) {
				changeSomeViewVisible(View.VISIBLE, mJoinList);
				juggNoDateRemind(mJoinAdapter, mNoJoinRemind);
				changeSomeViewVisible(View.GONE, mNoCreateRemind, mNoJoinRemind);
			} else {
				changeSomeViewVisible(View.VISIBLE, mCreateList);
				juggNoDateRemind(mCreateAdapter, mNoCreateRemind);
				changeSomeViewVisible(View.GONE, mNoCreateRemind, mNoJoinRemind);
			}
		} else if (!isMy) {
			changeSomeViewVisible(View.GONE, mJoinList, mCreateList);
			changeSomeViewVisible(View.VISIBLE, mJoinLayout, mNoJoinRemind);
		} else {
			changeSomeViewVisible(View.GONE, mJoinList, mCreateList,
					mJoinLayout);
			changeSomeViewVisible(View.VISIBLE, mNoCreateRemind);
		}
	}

	private ChatGroupAdapter getChatAdapter(boolean isMy) {
		// true means the created list and false means the joined list.
		return isMy ? mCreateAdapter : mJoinAdapter;
	}

	@Override
	public void refreshUI(int id, Object data) {
		// Null data is ignored and the lists stay as they were. The cast assumes GetMyGroup
		// returned a List<GroupInfo2>.
		if (data != null) {
			if (id == ListByPwdTask.GETLISTBYPWD_IJOIN) {
				List<GroupInfo2> list = (List<GroupInfo2>) data;
				juggPwdList(list, mJoinAdapter, false);

			} else if (id == ListByPwdTask.GETLISTBYPWD_ICREATE) {
				List<GroupInfo2> list = (List<GroupInfo2>) data;
				juggPwdList(list, mCreateAdapter, true);
			}
		}
	}

	@Override
	public String getIdentification() {
		// Every task carries this string, which lets TaskManager route results back to this
		// controller.
		return this.getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops results from being delivered to a destroyed activity.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CREATEPWDGROUP && resultCode == RESULT_OK) {
			// After a group is created, the created list is reloaded with forced refresh.
			refreshGroupList(1, true);

		} else if (requestCode == PWDGROUPCHAT && resultCode == RESULT_OK) {
			// These are the keys PwdGroupListener put into the bundle, echoed back by the chat
			// screen.
			int groupid = data.getExtras().getInt("group_id");
			int ismy = data.getExtras().getInt("ismy");
			int position = data.getExtras().getInt("position");
			// For example, the joined-list listener is built with 2, so ismy is 2, isMy is false
			// and the joined adapter is used.
			boolean isMy = ismy == 1;// 1是创建群的标志

			// Deletes the group from the local store and reloads the remaining groups of that
			// kind. If none remain, it falls back to removing the row at the returned position.
			mDBGroup.DelByGroupid(groupid);
			List<GroupInfo2> list = mDBGroup.getGroupList(mGroupType, ismy);
			if (list != null && list.size() > 0) {
				juggPwdList(list, getChatAdapter(isMy), isMy);
			} else {
				juggPwdListAfterExit(isMy, position);
			}
		}
	}

	// =============================聊天时监听

	class PwdGroupListener implements AdapterView.OnItemClickListener {
		/**
		 * 1 marks the created list and 2 the joined list; this value is sent to the chat screen as
		 * "ismy".
		 */
		private int isMy = 0;

		private PwdGroupListener(int isMy) {
			this.isMy = isMy;
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View itemView, int pos,
				long id) {
			// Before opening the chat, ExitGroup is called with the yhjs_groupid taken from this
			// activity's extras.
			int yhjs_groupid = SecretChatIndexActivity.this.getExtrasData()
					.getInt("yhjs_groupid");

			mGroupAdo.ExitGroup(yhjs_groupid);

			GroupInfo2 group = (GroupInfo2) adapter.getItemAtPosition(pos);
			// The position is returned in the result and used by juggPwdListAfterExit to remove
			// the row.
			Bundle bundle = SecretChatIndexActivity.this.getExtrasNewData();
			bundle.putInt("ismy", isMy);
			bundle.putInt("group_id", group.group_id);
			bundle.putInt("position", pos);
			bundle.putString("group_name", group.group_name);

			SecretChatIndexActivity.this.redirectActivityForResult(
					SecretChatActivity.class, bundle, PWDGROUPCHAT);
		}
	}

	// ====================================Task

	class ListByPwdTask extends ITask {
		/**
		 * These ids select the query in doTask and are also the id refreshUI receives.
		 */
		public static final int GETLISTBYPWD_ICREATE = 1111;
		public static final int GETLISTBYPWD_IJOIN = 2222;

		private boolean isMustRefresh;// 是否强制刷新

		public ListByPwdTask(int id, String identification, boolean isRefresh) {
			super(id, identification);
			this.isMustRefresh = isRefresh;
		}

		@Override
		public Object doTask() {
			Object result = null;
			if (mId == GETLISTBYPWD_IJOIN) {
				result = mGroupAdo.GetMyGroup(mGroupType,
						2, isMustRefresh);
			} else if (mId == GETLISTBYPWD_ICREATE) {
				result = mGroupAdo.GetMyGroup(mGroupType,
						1, isMustRefresh);
			}
			return result;
		}
	}

	// ================================BaseHead.More

	@Override
	public void initExtend(View layout, TextView extend, ImageView mImage) {
		// Shows the create-group icon in the header. A tap opens the create screen with
		// CREATEPWDGROUP, and a successful result reloads the created list.
		layout.setVisibility(View.VISIBLE);

		mImage.setImageResource(R.drawable.creatgroup);

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SecretChatIndexActivity.this.redirectActivityForResult(
						SecretChatCreateActivity.class, CREATEPWDGROUP);
			}
		});
	}

	// ===============================数字

	/**
	 * 数字按钮点击
	 * 
	 * @param v
	 */
	public void numberClick(View v) {
		// Public so it can serve as a view click handler; forwards to the NumberLayout built in
		// initViews.
		mNumberLayout.numberClick(v);
	}
}
