/*
 * A group chat screen that queues a request to join an online group when it is created, then polls
 * the member list every 30 seconds and shows the members in a one-row grid under the chat. Network
 * work runs through the inner HttpTask on AsynApplication's task manager. Each result comes back
 * through refreshUI under the task's id, and a successful join or group change sets the group id,
 * title and chat flag, then reloads chat history. Pushed messages reach onReplyReceived and are
 * filtered by their mt code and the current group id. onDestroy cancels the poll, queues an
 * exit-group task and unregisters this controller.
 */
package com.selritra.soj.activites.yhjs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.Constant;
import com.selritra.common.ado.CTripAdo;
import com.selritra.common.ado.GroupAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.ado.YHJSAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.TMBean;
import com.selritra.common.bean.ctrip.CTripGroupItemBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.yhjs.GroupNotifyInfo;
import com.selritra.common.bean.yhjs.YHJSGroupJson;
import com.selritra.common.bean.yhjs.YHJSGroupMemberJson;
import com.selritra.common.db.DBChatInfo;
import com.selritra.common.db.DBUnread;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.SecretChatIndexActivity;
import com.selritra.soj.activites.bannitongxing.ICTrip;
import com.selritra.soj.activites.chezhuqun.CheZhuQunInfoActivity;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.adapter.GroupPeopleAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.chat.BaseGroupChatActivity2;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.ZXHLog;

import java.io.Serializable;
import java.util.List;

public class YHJSActivity extends BaseGroupChatActivity2 implements BDLocationUtil.OnLoactionListener, BaseHead.More,
		IUIController,ICTrip {


	public static final String ACTION_CONNECTION_FAILED = "com.galvanix.cim.CONNECTION_FAILED";
	public static final String ACTION_CONNECTION_CLOSED = "com.galvanix.cim.CONNECTION_CLOSED";

	/**
	 * Request code checked in onActivityResult; createMyMenu passes the same number as a literal,
	 * so the two values must stay equal.
	 */
	private static final int CHECKGROUPINFO = 123432;

	private GridView mGroupFriendsGridView;
	private GroupPeopleAdapter mGroupPeopleAdapter;

	private LinearLayout groupfriends_grid_content;
	/**
	 * Delay in milliseconds between member-list refreshes, so 30 seconds.
	 */
	private static final long UPDATE_GROUPPEOPLE_SLEEPTIME = 30000;

	private UserAdo mUserAdo;

	private YHJSAdo mYHJSAdo;
	private CTripAdo mCTripAdo;

	/**
	 * Defaults that onBDLocationSuccess replaces when a location with a non-null result arrives.
	 */
	private String mProvince = "广东省";
	private String mCity = "深圳市";

	private String mGroupName;

	/**
	 * Shown in the title; set from the join response, from the group info screen's result, and
	 * from the size of each fetched member list.
	 */
	private int mGroupMemberCount;

	/**
	 * Title suffix read in setupViews, which onCreate runs before the join is queued, so it is set
	 * before any title is built from it.
	 */
	private String mRen;

	private BDLocationUtil mBDLocationUtil;

	private GroupAdo mGroupAdo;

	/**
	 * Queues a member fetch and re-posts itself, so one post in onCreate starts a loop that runs
	 * every 30 seconds until onDestroy removes it.
	 */
	private final Runnable mUpdateMemberRunnable = new Runnable() {
		@Override
		public void run() {
			AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HttpTask.GROUPPEOPLE, getIdentification()));
			delayUpdateMember();
		}
	};

	private AdapterView.OnItemClickListener mMenuListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Only position 0 opens another screen; any other position just closes the popup.
			dismissPopView();

			switch (position) {
				case 0:
					Bundle data = getExtrasNewData(mGroupName);
					data.putInt("yhjs_groupid", getGroupId());
					redirectActivity( SecretChatIndexActivity.class, data);
					break;
			}
		}
	};

	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();

		if (reply instanceof ChatMsgInfo) {
			ChatMsgInfo json = (ChatMsgInfo) reply;
			// Chat pushes are accepted only for the group this screen has joined; messages for
			// other groups are dropped.
			if ("3009".equals(json.mt) && json.group_id == getGroupId()) {
				addChatToList(json, false);
			}

		} else if (reply instanceof TMBean) {
			TMBean tmBean = (TMBean) reply;
			if ("3011".equals(tmBean.mt)) {
				// Server acknowledgement for a sent message; the rid ties it back to the row that
				// send inserted locally.
				sendMessageSuccess(tmBean.rid);
			}
		} else if (reply instanceof GroupNotifyInfo) {
			GroupNotifyInfo json = (GroupNotifyInfo) reply;

			if ("3016".equals(json.mt) && json.group_id == getGroupId()) {
				// Notices containing "@" go to the top banner; any other notice is shown as a chat
				// line that is not the user's own.
				if (json.msg.contains("@")) {
					showTopNotify(json, true);
				} else {
					ChatMsgInfo chat = new ChatMsgInfo();
					chat.ismy = 0;
					chat.msg = json.msg;
					addChatToList(chat, false);
				}
			}

		} else if (reply instanceof GroupInfo) {
			GroupInfo json = (GroupInfo) reply;

			if ("3005".equals(json.mt)) {
				// msg "0" means success, "1" shows the server's error text, "3" offers to add a
				// car model; other values are ignored.
				if ("0".equals(json.msg)) {
					joinSameCarModelSuccess(json);
				} else if ("1".equals(json.msg)) {
					showInfoPrompt(json.msg_err);
				} else if ("3".equals(json.msg)) {
					joinSameCarModelFaild();
				}
			}
		} else if (reply instanceof BaseMsgInfo) {
			BaseMsgInfo baseMsg = (BaseMsgInfo) reply;

			if ("1012".equals(baseMsg.mt)) { // 修改车型返回消息
				if ("0".equals(baseMsg.msg)) {
					locMe(33);
				} else {
					showInfoPrompt(getResourceString(R.string.alertmodelfaild));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A new Bundle goes to the base class instead of savedInstanceState, so saved state is not
		// passed on and isNotSwipeBack is always false.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotSwipeBack", false);
		super.onCreate(bundle);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.chat);
		initActivityExtend(R.string.yhjs_title, this);
		setGroupName(getString(R.string.yhjs_title));

		// Must run before joinOnlineGroup and delayUpdateMember, because initViews creates
		// mBDLocationUtil and finds the grid view that both of them use.
		initViews();
		setupViews();

		ZXHLog.d("System.out","YHJSActivity  onCreate");
		// 加入qun
		joinOnlineGroup(mBDLocationUtil.getLocateBaseInfo(), true);

		// 显示人数
		delayUpdateMember();

	}

	@Override
	public void initViews() {

		// Registration routes task results to refreshUI; onDestroy unregisters it.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mYHJSAdo = new YHJSAdo(this);
		mCTripAdo = new CTripAdo(this);
		mGroupAdo = new GroupAdo(this);
		mUserAdo = new UserAdo(this);
		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(), this);

		mGroupFriendsGridView = (GridView) findViewById(R.id.groupfriends_gridview);
		groupfriends_grid_content = (LinearLayout) findViewById(R.id.groupfriends_grid_content);
		groupfriends_grid_content.setVisibility(View.VISIBLE);

		mGroupPeopleAdapter = new GroupPeopleAdapter(this, this);
		mGroupFriendsGridView.setAdapter(mGroupPeopleAdapter);

		// Hidden again by onReplyReceived or by either location callback.
		showProgressDialog();
	}

	@Override
	public void setupViews() {
		mRen = getString(R.string.ren);
	}

	@Override
	public void onSendText(String content) {
		// The message is stored and shown first; its rid and sayto list then go to the server, so
		// the later 3011 acknowledgement can find the row.
		ChatMsgInfo info = send(getGroupId(), content, "text", 0, true);
		mGroupAdo.SendMsg(getGroupId(), content, info.rid, getFlag(), info.sayto, 0, getGroupName());
		hideKeybroad();
	}

	// 定时刷新群成员
	private void delayUpdateMember() {
		// Posted on the grid view; onDestroy removes it from the same view, so both calls must use
		// the same view.
		mGroupFriendsGridView.postDelayed(mUpdateMemberRunnable, UPDATE_GROUPPEOPLE_SLEEPTIME);
	}

	private void locMe(int requestCode) {
	}

	@Override
	public ChatMsgInfo send(int id, String content, String type, long voiceSize, boolean isGroup) {

		ChatMsgInfo info;

		// Text messages are built and stored here; every other type is handled by the base class.
		if ("text".equals(type)) {
			ChatMsgInfo chat = new ChatMsgInfo();
			chat.suid = UserBean.uid;
			if (isGroup) {
				chat.group_id = id;
				// For a group message the receiver id is set to the sender's own uid; for a direct
				// message it is the target id.
				chat.ruid = UserBean.uid;
			} else {
				chat.ruid = id;
			}

			chat.mct = type;
			chat.msg = content;
			chat.size = voiceSize;
			chat.suicon = UserBean.smallface;
			chat.suname = UserBean.nick;
			// The message type comes from the current flag, so setFlag must already have run;
			// joinOnlineChatSuccess sets it.
			chat.mt = Constant.ChatFlag.ReadFlag2Mt(getFlag());

			info = mDBChatInfo.sendInsert(chat, true, isGroup, false);
			info.sayto = generateSaytoList(content);
			addChatToList(info, true);
		} else {
			info = super.send(id, content, type, voiceSize, isGroup);
		}
		return info;
	}

	private void joinSameCarModelFaild() {
		// Only the positive button has an action; passing null leaves the other button without a
		// listener.
		showRemindDialog(R.string.remind, R.string.addcarmodelremind, R.string.gotoadd, R.string.later,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						addCarModel();
					}
				}, null);
	}

	private void addCarModel() {
	}

	private void joinSameCarModelSuccess(GroupInfo json) {
		Bundle data = new Bundle();
		data.putString("title", json.group_name);
		data.putInt("groupId", json.group_id);
		// A group_type of 0 is sent as 3; any other value passes through, so 5 stays 5.
		data.putInt("type", json.group_type == 0 ? 3 : json.group_type);
	}

	private void joinOnlineChatSuccess(final YHJSGroupJson json) {

		// Saves the joined group id; a successful exit task resets it to 0.
		UPreference.putInt(this,"yhjsgroup_id",json.data.group_id);

		// Clears stored chats for this group under the YHJS chat flag, the same flag set below,
		// before history is reloaded.
		new DBChatInfo(this).DelByGroupId(json.data.group_id, Constant.ChatFlag.USER2GROUP_YHJS);
		mGroupMemberCount = json.data.member_num;
		mGroupName = json.data.group_name;
		// For example, a group named "A" with 12 members gives "A ( 12" followed by mRen and " )".
		setActivityTitle(mGroupName + " ( " + mGroupMemberCount + mRen + " )");
		setGroupId(json.data.group_id);

		// Fetches members at once instead of waiting 30 seconds for the poll loop.
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HttpTask.GROUPPEOPLE, getIdentification()));

		// Set before initChatViews, insertChatInfo and loadGroupChat so that they all use the same
		// flag as the delete above.
		setFlag(Constant.ChatFlag.USER2GROUP_YHJS);
		initChatViews();
		insertChatInfo(json.data.msg_ld);

		chatTextLayout.setSayToEnable(true);
		loadGroupChat(false, false, getGroupId(), getFlag());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 14) {
			if (resultCode == RESULT_OK) {
				// On RESULT_OK the returned intent is expected to carry extras holding "modelid".
				int modelid = data.getExtras().getInt("modelid");

				// 修改用户车型
				mUserAdo.AlterCarModel(UserBean.uid, "" + modelid);
				showProgressDialog();
			} else {
				showInfoPrompt(getResourceString(R.string.carselect_cantgetcardata));
			}
		} else if (requestCode == CHECKGROUPINFO) {

			if (resultCode == RESULT_OK) {
				boolean isexitgroup = data.getBooleanExtra("isexitgroup", false);
				// Leaving the group closes the screen, and onDestroy then queues the exit task.
				if (isexitgroup) {
					finish();
				} else {
					boolean isYHJS = data.getBooleanExtra("isYHJS", false);
					if (isYHJS) {
						// Takes the count from the result, or 0 if "memberNum" is missing, then
						// queues a fresh fetch that will correct it.
						mGroupMemberCount = data.getIntExtra("memberNum", 0);
						setActivityTitle(mGroupName + " ( " + mGroupMemberCount + mRen + " )");
						AsynApplication.TaskManager.getInstance().addTask(
								new HttpTask(HttpTask.GROUPPEOPLE, getIdentification()));
					}

				}
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mBDLocationUtil.onResume(this);

		// Voice auto-play is on only while the screen is resumed; onPause turns it off and stops
		// playback.
		isShouldAutoPlay = true;
		autoPlayVoice();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度sdk定位提供
		mBDLocationUtil.onPause();

		isShouldAutoPlay = false;
		stopPlayVoice();

	}

	@Override
	public void onStop() {
		super.onStop();
		mBDLocationUtil.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the runnable would keep queuing member fetches after the screen is gone.
		mGroupFriendsGridView.removeCallbacks(mUpdateMemberRunnable);
		// 百度sdk定位提供
		mBDLocationUtil.onDestroy();

		// The exit task reads the group id when it runs; on success it clears the saved id and
		// this group's unread rows.
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HttpTask.EXIT_GROUP, getIdentification()));

		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);

	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo obj, List<Object> objs) {

		hideProgressDialog();

		// The extra list must hold an Integer request code at index 0; if not, the call is logged
		// and province and city stay unchanged.
		if (objs == null || !(objs.size() > 0) || !(objs.get(0) instanceof Integer)) {
			ZXHLog.d("888", "定位时候没有传入requestCode");
			return;
		}
		int requestCode = (Integer) objs.get(0);

		if (obj != null) {

			mProvince = obj.province;
			mCity = obj.city;

		}

	}

	/**
	 * 加入群聊
	 */
	private void joinOnlineGroup(LocateBaseInfo obj, String remind_on_join, boolean isShowDialog) {

		// With a dialog requested, an empty or null reminder shows a progress dialog; otherwise
		// the reminder text is shown.
		if (isShowDialog) {
			if (TextUtils.isEmpty(remind_on_join)) {
				showProgressDialog();
			} else {
				showPrompt(remind_on_join);
			}
		}
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HttpTask.JOINYHJS, getIdentification()));

	}

	private void joinOnlineGroup(LocateBaseInfo obj, boolean isShowDialog) {

		// Passing null means a requested dialog is always the progress dialog.
		joinOnlineGroup(obj, null, isShowDialog);
	}

	private void changeOnlineGroup() {
		// refreshUI handles the result exactly like a join, so the new group replaces the current
		// one.
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HttpTask.CHANGEYHJSGROUP, getIdentification()));
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		hideProgressDialog();
	}


	@Override
	public void initExtend(View headMore, TextView headExtend, final ImageView headExtendImage) {
		headMore.setVisibility(View.VISIBLE);
		headExtendImage.setImageResource(R.drawable.more);

		headMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = createMyMenu();
				// The popup is anchored under the header's head_more view.
				showPopAsDropDown(view, findViewById(R.id.head_more));
			}
		});
	}

	private View createMyMenu() {
		View view = LayoutInflater.from(this).inflate(R.layout.yhjs_menu, null);

		View changeLayout = view.findViewById(R.id.change_layout);
		View pwdLayout = view.findViewById(R.id.pwd_layout);
		View meetLayout = view.findViewById(R.id.meet_layout);

		pwdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopView();
				Bundle data = getExtrasNewData(mGroupName);
				data.putInt("group_id", getGroupId());
				data.putString("group_name", mGroupName);
				data.putBoolean("onlyExit",true);
				// onlyExit is set, and the result returns under CHECKGROUPINFO's value.
				redirectActivityForResult(CheZhuQunInfoActivity.class, data,123432);
			}
		});

		meetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopView();
				Bundle data = getExtrasNewData(mGroupName);
				data.putInt("group_id", getGroupId());
				data.putString("group_name", mGroupName);
				redirectActivity(MeetActivity.class,data);
			}
		});

		changeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopView();
				changeOnlineGroup();
			}
		});
		return view;
	}

	@Override
	public ChatMsgInfo getNoChatNotify() {
		// Placeholder line shown as a message from others when the chat has no messages.
		ChatMsgInfo chat = new ChatMsgInfo();
		chat.ismy = 0;
		chat.msg = getString(R.string.yhjsjoin_remind);
		return chat;
	}

	/**
	 * doTask runs through the task manager; the task id picks the server call, and its result
	 * reaches refreshUI under the same id.
	 */
	public class HttpTask extends ITask {

		private static final int GROUPPEOPLE = 1;
		private static final int JOINYHJS = 2;
		private static final int CHANGEYHJSGROUP = 3;
		private static final int EXIT_GROUP = 4;

		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;

			if (mId == GROUPPEOPLE) {
				obj = mYHJSAdo.getGroupMemberList(getGroupId(),1);
			} else if (mId == JOINYHJS) {
				obj = mYHJSAdo.joinYHJS();
			} else if (mId == CHANGEYHJSGROUP) {
				obj = mYHJSAdo.changeYHJSGroup(1);
			} else if (mId == EXIT_GROUP) {
				// Exit keeps obj null, so refreshUI stops at its null check for this task.
				BaseJson json = mYHJSAdo.exitGroup3009(getGroupId());
				// Local cleanup happens only when the server reports code 0 and a context is
				// present.
				if (json.code == 0 && context != null) {

					UPreference.putInt(context,"yhjsgroup_id",0);
					new DBUnread(context).delByDataid(getGroupId(),Constant.ChatFlag.ReadFlag2Mt(getFlag()));
				}
			}

			return obj;
		}
	}

	@Override
	public void refreshUI(int id, Object params) {
		super.refreshUI(id, params);

		// Null results, including every exit task, are ignored.
		if (params == null) {
			return;
		}

		if (id == HttpTask.GROUPPEOPLE) {
			YHJSGroupMemberJson json = (YHJSGroupMemberJson) params;

			if (json.code == 0) {
				// An empty member list leaves the grid and title as they were.
				if (json == null || (json.msg_ld == null) || !(json.msg_ld.size() > 0)) {
					return;
				}
				mGroupPeopleAdapter.recyle();
				int memberSize = json.msg_ld.size();
				int memberWidth = getResources().getDimensionPixelSize(R.dimen.c142px);
				// The grid is sized to one row: its width is member count times the dimension,
				// with one column per member. For example, 5 members with a 100 px dimension give
				// 500 px and 5 columns.
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(memberSize * memberWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				mGroupFriendsGridView.setLayoutParams(params2);
				mGroupFriendsGridView.setColumnWidth(memberWidth);
				mGroupFriendsGridView.setHorizontalSpacing(12);
				mGroupFriendsGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				mGroupFriendsGridView.setNumColumns(memberSize);
				mGroupPeopleAdapter.addList(json.msg_ld, true);
				mGroupFriendsGridView.setVisibility(View.VISIBLE);
				mGroupMemberCount = json.msg_ld.size();
				// Replaces the count from the join response with the number of members actually
				// fetched.
				setActivityTitle(mGroupName + " ( " + mGroupMemberCount + mRen + " )");
			} else if (json.code == 401) {
				// Code 401 opens the bad-token dialog instead of updating the grid.
				AsynApplication.getInstance().showBadTokenDialog(mContext,this);
			}

		} else if (id == HttpTask.JOINYHJS || id == HttpTask.CHANGEYHJSGROUP) {
			YHJSGroupJson json = (YHJSGroupJson) params;

			// Join and change share this path; any failure shows the server's msg.
			if (json.code == 0) {
				joinOnlineChatSuccess(json);
			} else {
				showErrorPrompt(json.msg);

			}
		}

	}

	@Override
	public void switchToUserMessage(int userid, String nickname) {
		Bundle data = getExtrasData();
		data.putInt("user_id", userid);
		data.putString("user_name", nickname);
		redirectActivityForResult(UserDetailsActivity.class, data, 1);
	}

	@Override
	public String getIdentification() {
		// Tasks are tagged with the class name so their results return to this controller.
		return getClass().getName();
	}

	@Override
	public void joinGroup(CTripGroupItemBean crt) {

	}

	@Override
	public void redirectGroupActivity(int group_id, String groupName, CTripGroupItemBean itemBean) {

	}

	@Override
	public void searchTextChanged(String s) {

	}

	@Override
	public void searchEditorAction(String s) {

	}

	@Override
	public void showSearchKeyBoard(EditText editText) {

	}
}
