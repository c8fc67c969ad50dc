/*
 * Runs a location-based group chat screen. On creation it uses the current location to ask the
 * group service to join a riders group. It then routes each server reply, by type and message-type
 * code, into the chat list, the title or a prompt. Location requests carry an integer request code
 * that onBDLocationSuccess reads back to decide whether to rejoin, change riders group or join a
 * car model group. The group name and member count stored on joining are shared by every later
 * title update. A connection closed or failed broadcast triggers a silent rejoin, and onDestroy
 * exits the group and unregisters that receiver.
 */
package com.selritra.soj;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.Constant;
import com.selritra.common.ado.GroupAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.TMBean;
import com.selritra.common.bean.yhjs.GroupNotifyInfo;
import com.selritra.common.db.DBChatInfo;
import com.selritra.soj.chat.BaseGroupChatActivity2;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.ZXHLog;

import java.io.Serializable;
import java.util.List;

public class YHJSActivity extends BaseGroupChatActivity2 implements
		BDLocationUtil.OnLoactionListener, BaseHead.More {
	/**
	 * Request code for the group info screen, checked in onActivityResult next to request code 14,
	 * so the two values must stay distinct.
	 */
	private static final int CHECKGROUPINFO=123432;

	public static final String ACTION_CONNECTION_CLOSED = "com.galvanix.cim.CONNECTION_CLOSED";
	public static final String ACTION_CONNECTION_FAILED = "com.galvanix.cim.CONNECTION_FAILED";

	/**
	 * Created in initViews, which onCreate calls before joinOnlineGroup reads its location, so
	 * that order in onCreate must be kept.
	 */
	private BDLocationUtil mBDLocationUtil;
	private GroupAdo mGroupAdo;
	private UserAdo mUserAdo;
	private String mGroupName;
	/**
	 * Set to member_num minus one on joining, moved by one per member notification, and replaced
	 * by memberNum returned from the group info screen.
	 */
	private int mGroupMemberCount;
	/**
	 * Read in setupViews and appended to every title, so titles built before setupViews runs would
	 * contain null.
	 */
	private String mRen;

	@Override
	public void onReplyReceived(Serializable reply) {
		// The base class handles the reply first, and the progress dialog is hidden for every
		// reply type, matching or not.
		super.onReplyReceived(reply);
		hideProgressDialog();

		/*
		 * 接收到聊天消息
		 */
		if (reply instanceof ChatMsgInfo) {
			ChatMsgInfo info = ((ChatMsgInfo) reply);
			// Messages with another code or for another group id are dropped here.
			if ("3009".equals(info.mt)
					&& info.group_id == getGroupId()) {
				addChatToList(info, false);
			}
			/*
			 * 发送的消息是否发送成功
			 */
		} else if (reply instanceof TMBean) {
			TMBean tm = ((TMBean) reply);
			if ("3011".equals(tm.mt))// 发送消息成功
				sendMessageSuccess(tm.rid);
			/*
			 * 群成员通知
			 */
		} else if (reply instanceof GroupNotifyInfo) {
			GroupNotifyInfo groupNotifyinfo = (GroupNotifyInfo) reply;
			if ("3016".equals(groupNotifyinfo.mt)
					&& groupNotifyinfo.group_id == getGroupId()) {
				// Type 1 adds a member and type 2 removes one; for example, with mGroupName "A"
				// and count 9, type 1 gives "A ( 10" + mRen + " )". Other types leave the count as
				// is but still reach the message below.
				if (groupNotifyinfo.type == 1) {
					mGroupMemberCount++;
					setActivityTitle(mGroupName+" ( "+ mGroupMemberCount + mRen + " )");
				} else if (groupNotifyinfo.type == 2) {
					mGroupMemberCount--;
					setActivityTitle(mGroupName+" ( "+ mGroupMemberCount + mRen + " )");
				}
				// Messages containing "@" go to the top notification instead of the list; the rest
				// are wrapped in a ChatMsgInfo with ismy 0 and appended.
				if (groupNotifyinfo.msg.contains("@")) {
					showTopNotify(groupNotifyinfo, true);
				} else {
					ChatMsgInfo info = new ChatMsgInfo();
					info.ismy = 0;
					info.msg = groupNotifyinfo.msg;
					addChatToList(info, false);
				}
			}

			/*
			 * 加入群
			 */
		} else if (reply instanceof GroupInfo) {
			GroupInfo info = (GroupInfo) reply;
			// Both codes lead to the same join handling when msg is "0"; any other msg value shows
			// the error.
			if ("3001".equals(info.mt) || "3002".equals(info.mt)) {
				if ("0".equals(info.msg)) {// 成功
					joinOnlineChatSuccess(info);
				} else {
					showMsgErr(info);
				}
			} else if ("3005".equals(info.mt)) {// 加入修改车型群
				if ("0".equals(info.msg)) {// 成功
					joinSameCarModelSuccess(info);
				} else if ("1".equals(info.msg)) {
					showInfoPrompt(info.msg_err);
				} else if ("3".equals(info.msg)) {
					joinSameCarModelFaild();
				}
			}
			/*
			 * 修改车型信息
			 */
		} else if (reply instanceof BaseMsgInfo) {
			BaseMsgInfo info = (BaseMsgInfo) reply;
			if ("1012".equals(info.mt)) {// 修改车型消息返回
				if ("0".equals(info.msg)) {
					// On success it locates again with LOCATION_CHANGECARMODEL, so the location
					// callback then sends JoinCarModelGroup.
					locMe(LOCATION_CHANGECARMODEL);
				} else {
					showInfoPrompt(getResourceString(R.string.alertmodelfaild));
				}
			}
		}
	}

	/**
	 * These codes go into reqeusetLocation and come back as the first element of objs in
	 * onBDLocationSuccess.
	 */
	private static final int LOCATION_CHANGERIDERSGROUP = 0X20;
	private static final int LOCATION_JOINRIDERSGROUP = 0X1F;
	private static final int LOCATION_CHANGECARMODEL = 0X21;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class receives a fresh bundle carrying only isNotSwipeBack false, not
		// savedInstanceState.
		Bundle baseBundle = new Bundle();
		baseBundle.putBoolean("isNotSwipeBack", false);
		super.onCreate(baseBundle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.chat);
		initActivityExtend(R.string.yhjs_title, this);
		initViews();
		setupViews();
		System.out.println("YHJSActivity  onCreate");
		// Joins with the location already held by the utility, showing the progress dialog.
		joinOnlineGroup(mBDLocationUtil.getLocateBaseInfo(), true);
		IntentFilter filter = new IntentFilter(ACTION_CONNECTION_CLOSED);
		filter.addAction(ACTION_CONNECTION_FAILED);
		filter.setPriority(1);
		registerReceiver(mSessionCloseReceiver, filter, null, null);
	}

	@Override
	public void initViews() {
		mGroupAdo = new GroupAdo(this);
		mUserAdo = new UserAdo(this);
		mBDLocationUtil = BDLocationUtil
				.newInstance(getApplicationContext(), this);

	}

	@Override
	public void setupViews() {
		mRen = getString(R.string.ren);

	}

	public BroadcastReceiver mSessionCloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_CONNECTION_CLOSED.equals(action)
					|| ACTION_CONNECTION_FAILED.equals(action)) {
				// Rejoins with isShow false, so no dialog appears on reconnect.
				joinOnlineGroup(mBDLocationUtil.getLocateBaseInfo(), false);
			}
		}
	};

	@Override
	public ChatMsgInfo send(int id, String msg, String type, long voicesize,
			boolean isGroup) {
		// Only text is built locally here; every other type is delegated to the base class.
		if ("text".equals(type)) {
			ChatMsgInfo chatinfo = new ChatMsgInfo();
			chatinfo.suid = UserBean.uid;
			// For group messages ruid is the sender's own uid and group_id carries the target; for
			// direct messages ruid is the target id.
			if (isGroup) {
				chatinfo.group_id = id;
				chatinfo.ruid = UserBean.uid;
			} else {
				chatinfo.ruid = id;
			}
			chatinfo.mct = type;
			chatinfo.msg = msg;
			chatinfo.size = voicesize;
			chatinfo.suicon = UserBean.smallface;
			chatinfo.suname = UserBean.nick;
			chatinfo.mt = Constant.ChatFlag.ReadFlag2Mt(getFlag());
			// The record returned by sendInsert replaces the local one; sayto is computed
			// afterwards from the same text.
			chatinfo = mDBChatInfo.sendInsert(chatinfo, true, isGroup, false);
			chatinfo.sayto = generateSaytoList(msg);
			addChatToList(chatinfo, true);
			return chatinfo;
		}
		return super.send(id, msg, type, voicesize, isGroup);
	}

	@Override
	public void onSendText(String text) {
		// The local insert runs first so its rid can be sent with the message; the 3011 reply
		// hands that rid back to sendMessageSuccess.
		ChatMsgInfo chatinfo = send(getGroupId(), text,
				"text", 0L, true);
		mGroupAdo.SendMsg(getGroupId(), text, chatinfo.rid, getFlag(),
				chatinfo.sayto);
	}

	/**
	 * 重新定位
	 */
	private void locMe(int flag) {
		// The progress dialog shown here is hidden by onBDLocationSuccess or onBDLocationFaild.
		mBDLocationUtil.reqeusetLocation(flag);
		showProgressDialog();
	}

	private void joinSameCarModelFaild() {
		showRemindDialog(R.string.remind, R.string.addcarmodelremind,
				R.string.gotoadd, R.string.later, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						addCarModel();
					}
				}, null);
	}

	private void addCarModel() {
	}

	private void joinSameCarModelSuccess(GroupInfo info) {
		Bundle data = new Bundle();
		data.putString("title", info.group_name);
		data.putInt("groupId", info.group_id);
		data.putInt("type", info.group_type == 0 ? 3 : info.group_type);
	}

	private void joinOnlineChatSuccess(GroupInfo info) {
		// Stored messages for this group under the riders-group flag are deleted before the chat
		// is reloaded.
		new DBChatInfo(this).DelByGroupId(info.group_id, Constant.ChatFlag.USER2GROUP_YHJS);
		mGroupMemberCount = info.member_num;
		mGroupName = info.group_name;
		// For example, member_num 10 shows 9 in the title.
		mGroupMemberCount -= 1;
		setActivityTitle(mGroupName + " ( " + mGroupMemberCount + mRen + " )");
		setGroupId(info.group_id);
		// The flag set here is what getFlag returns for the loadGroupChat call below and for later
		// sends.
		setFlag(41);
		initChatViews();
		chatTextLayout.setSayToEnable(true);
		loadGroupChat(false,false, getGroupId(), getFlag());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 14 returns a model id that is sent through AlterCarModel; its 1012 reply is
		// handled in onReplyReceived.
		if (requestCode == 14) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				int carmodelid = bundle.getInt("modelid");
				mUserAdo.AlterCarModel(UserBean.uid, carmodelid + "");
				showProgressDialog();
			} else {
				showInfoPrompt(getResourceString(R.string.carselect_cantgetcardata));
			}
		}else if(requestCode==CHECKGROUPINFO){
			if(resultCode==Activity.RESULT_OK){
				// The exit flag is checked first and closes the screen; otherwise an isYHJS result
				// replaces the count, defaulting to 0 if memberNum is absent.
				if(data.getBooleanExtra("isexitgroup", false)){
					finish();
				}else if(data.getBooleanExtra("isYHJS", false)){
					mGroupMemberCount=data.getIntExtra("memberNum", 0);
					setActivityTitle(mGroupName+" ( "+ mGroupMemberCount + mRen + " )");
				}
				
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mBDLocationUtil.onResume(this);
		// Voice auto-play is enabled only between onResume and onPause.
		isShouldAutoPlay = true;
		autoPlayVoice();
	}

	@Override
	public void onPause() {
		super.onPause();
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
		mBDLocationUtil.onDestroy();
		// Leaves the group whose id the screen currently holds.
		mGroupAdo.ExitGroup(getGroupId());
		unregisterReceiver(mSessionCloseReceiver);
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locateBaseInfo,
			List<Object> objs) {
		hideProgressDialog();
		// The first element of objs must be an Integer request code; otherwise only a log line is
		// written. When locateBaseInfo is null nothing is sent and the dialog stays hidden.
		if (objs != null && objs.size() > 0 && objs.get(0) instanceof Integer) {
			int requestCode = (Integer) objs.get(0);
			if (locateBaseInfo != null) {
				ZXHLog.d("888", "定位成功，正在加群");
				if (requestCode == LOCATION_JOINRIDERSGROUP) {
					joinOnlineGroup(locateBaseInfo, true);
				} else if (requestCode == LOCATION_CHANGECARMODEL) {
					mGroupAdo
							.JoinCarModelGroup(UserBean.uid + "",
									locateBaseInfo.lat + "",
									locateBaseInfo.lng + "",
									locateBaseInfo.province,
									locateBaseInfo.city,
									locateBaseInfo.district,
									locateBaseInfo.street,
									locateBaseInfo.street_number);
				} else if (requestCode == LOCATION_CHANGERIDERSGROUP) {
					mGroupAdo.ChangeRidersGroup(locateBaseInfo.lat + "",
							locateBaseInfo.lng + "",
							locateBaseInfo.province, locateBaseInfo.city,
							locateBaseInfo.district,
							locateBaseInfo.street,
							locateBaseInfo.street_number);
				}
				// The dialog is shown again while the server reply is awaited, and onReplyReceived
				// hides it.
				showProgressDialog();
			}
		} else {
			ZXHLog.d("888", "定位时候没有传入requestCode");
		}
	}

	private void joinOnlineGroup(LocateBaseInfo locateBaseInfo, String msg,
			boolean isShow) {
		if (isShow) {
			// A null or empty msg shows the progress dialog and any other text shows a prompt; the
			// two-argument overload passes null, so it always uses the progress dialog.
			if (TextUtils.isEmpty(msg))
				showProgressDialog();
			else
				showPrompt(msg);
		}
		// Latitude and longitude are passed as strings built by concatenation.
		mGroupAdo.JoinRidersGroup(locateBaseInfo.lat + "", locateBaseInfo.lng
				+ "", locateBaseInfo.province, locateBaseInfo.city,
				locateBaseInfo.district, locateBaseInfo.street,
				locateBaseInfo.street_number);
	}

	private void joinOnlineGroup(LocateBaseInfo locateBaseInfo, boolean isShow) {
		joinOnlineGroup(locateBaseInfo, null, isShow);
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		hideProgressDialog();
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		// Each click inflates a fresh menu and drops it below the head_more view.
		more.setVisibility(View.VISIBLE);
		extendImage.setImageResource(R.drawable.more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View contentView = createMyMenu();
				showPopAsDropDown(contentView, findViewById(R.id.head_more));

			}
		});
	}

	private View createMyMenu() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.yhjs_menu, null);
		View changeLayout = contentView.findViewById(R.id.change_layout);
		View pwdLayout = contentView.findViewById(R.id.pwd_layout);
		View meetLayout = contentView.findViewById(R.id.meet_layout);
		// Opens the group info screen for a result with onlyExit set; its result is handled in the
		// CHECKGROUPINFO branch.
		pwdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopView();
				Bundle data=getExtrasNewData(mGroupName);
				data.putInt("group_id", getGroupId());
				data.putString("group_name", mGroupName);
				data.putBoolean("onlyExit", true);
				redirectActivityForResult(CheZhuQunInfoActivity.class, data, CHECKGROUPINFO);
			}
		});
		meetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopView();
				Bundle data=getExtrasNewData(mGroupName);
				data.putInt("group_id", getGroupId());
				data.putString("group_name", mGroupName);
				redirectActivity(MeetActivity.class, data);
			}
		});
		changeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopView();
				// Requests a location without a progress dialog; the callback then calls
				// ChangeRidersGroup.
				mBDLocationUtil.reqeusetLocation(LOCATION_CHANGERIDERSGROUP);
			}
		});

		return contentView;
	}

	@Override
	public ChatMsgInfo getNoChatNotify() {
		ChatMsgInfo chatinfo = new ChatMsgInfo();
		chatinfo.ismy = 0;
		chatinfo.msg = getString(R.string.yhjsjoin_remind);
		return chatinfo;
	}

	private android.widget.AdapterView.OnItemClickListener mMenuListener = new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			dismissPopView();
			// Only position 0 opens a screen; other positions just close the popup.
			if (position == 0) {
				Bundle data = getExtrasNewData(mGroupName);
				data.putInt("yhjs_groupid", getGroupId());
				redirectActivity(SecretChatIndexActivity.class, data);
			} 
		}
	};

}
