/*
 * Shows a trip group chat with a one-row strip of member avatars above the messages. onCreate
 * reads the group name and id from the extras and writes them into the stored trip record. It then
 * fills the strip from a group bean in the extras or, if none was passed, from HttpTask, whose
 * result reaches refreshUI. onReplyReceived handles pushed replies by type code: new group
 * messages, 6003/6005 replies that clear the stored group data, and send acknowledgements.
 * onResume closes the screen whenever the stored record has no group data or a zero group id, so
 * clearing group_data also ends this chat.
 */
package com.selritra.soj.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanix.cim.client.android.CIMListenerManager;
import com.selritra.common.ado.CTripAdo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.TMBean;
import com.selritra.common.bean.ctrip.CTripGroupBean;
import com.selritra.common.bean.ctrip.CTripGroupInfo;
import com.selritra.common.bean.ctrip.CTripGroupItemBean;
import com.selritra.common.bean.ctrip.CTripGroupJson;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.activites.bannitongxing.CTripIndexActivity;
import com.selritra.soj.activites.bannitongxing.ICTrip;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.adapter.CtripGroupPeopleAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.ActivityManager;

import java.io.Serializable;

public class CTripChatActivity extends BaseGroupChatActivity2 implements BaseHead.More,ICTrip, IUIController{
	private int mGroupId;
	private String mGroupName;
	private GridView mGroupFriendsGridView;
	private LinearLayout groupfriends_grid_content;
	private CtripGroupPeopleAdapter mGroupPeopleAdapter;
	private CTripAdo mCTripAdo;
	/**
	 * Trip record from ConfigAdo; reloaded on every onResume and saved back in its toString form
	 * after each change.
	 */
	private CTripLocalRecord mCTripLocalRecord;
	/**
	 * Task id for the member request; HttpTask compares its id against its own constant of the
	 * same value, 1.
	 */
	private static final int GROUPPEOPLE = 1;
	protected static final int GROUPSEARCHRESULT=1113;
	/**
	 * Group and member data; stays null until the extras or HttpTask supply it, and the header
	 * button refuses to open the index screen while it is null.
	 */
	private CTripGroupBean info2;
	
	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		if (reply instanceof ChatMsgInfo) {
			ChatMsgInfo json = (ChatMsgInfo) reply;
			// Only 6007 messages for this group are shown; the pushed object is replaced by the
			// newest stored row for this group id and flag 42, so the list shows the database
			// copy.
			if ("6007".equals(json.mt) && json.group_id == getGroupId()) {
				json = mDBChatInfo.getGroupNewest(getGroupId(),getFlag());
				addChatToList(json, false);
			}
		}else if(reply instanceof CTripGroupInfo){
			CTripGroupInfo json = (CTripGroupInfo) reply;
			if("6003".equals(json.mt) 
					|| "6005".equals(json.mt)){
				mCTripLocalRecord.group_data = null;
				ConfigAdo.saveCTripRecord(CTripChatActivity.this, mCTripLocalRecord.toString());
				// Closes only when msg is "0" and the topmost activity in ActivityManager has this
				// local class name; an instance further back only loses its record and finishes on
				// its next onResume if the record still has no group data.
				if("0".equals(json.msg) && 
						ActivityManager.getActivityManager().currentActivity().getLocalClassName().equals(getLocalClassName()) ){
					finish();
				}
			}
		}else if (reply instanceof TMBean) {
			TMBean j = (TMBean)reply;
			if ("6008".equals(j.mt)) {
				// 6008 acknowledges a sent message, and rid picks which pending message is marked
				// sent.
				sendMessageSuccess(j.rid);
			}
		
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The incoming state is replaced by a fresh bundle holding only isNotSwipeBack false, so
		// no saved state reaches the superclass.
		Bundle savedInstanceState1 = new Bundle();
		savedInstanceState1.putBoolean("isNotSwipeBack", false);
		super.onCreate(savedInstanceState1);
		setContentView(R.layout.chat);
		mGroupName = getExtrasData().getString("group_name");
		setGroupName(mGroupName);
		getFromWhereStr(getExtrasData());
		mCTripAdo = new CTripAdo(this);
		initActivityExtend(mGroupName, this);
		// initViews must run before setupViews, because setupViews hands on the mGroupId that
		// initViews reads; mGroupName is already set for initViews to store.
		initViews();
		setupViews();
		initChatViews();
		info2 = (CTripGroupBean) getExtrasNewData().getSerializable("groupInfoBean");
		if(info2 != null){
			fillGroupMemberImg(info2);
		}else{
			// With no bean in the extras, a progress dialog shows until refreshUI receives the
			// task result under this screen's identification.
			showProgressDialog();
			AsynApplication.TaskManager.getInstance().addTask(new HttpTask( GROUPPEOPLE ,getIdentification() ));
		}
	}

	@Override
	public void initViews() {
		mGroupId = getExtrasData().getInt("group_id");
		// A missing group_id reads as 0 from the Bundle, so both missing and 0 fall back to
		// AsynApplication.BNTX_GROUP_ID.
		if (mGroupId == 0) {
			mGroupId = AsynApplication.BNTX_GROUP_ID;
		}
		// Registers for task results in refreshUI; unregistered in finish.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		
		mGroupFriendsGridView = (GridView) findViewById(R.id.groupfriends_gridview);
		groupfriends_grid_content = (LinearLayout) findViewById(R.id.groupfriends_grid_content);
		groupfriends_grid_content.setVisibility(View.VISIBLE);
		
		mGroupPeopleAdapter = new CtripGroupPeopleAdapter(this , this);
		mGroupFriendsGridView.setAdapter(mGroupPeopleAdapter);
		
		mCTripLocalRecord = ConfigAdo.getCTripRecord(this);
		// Overwrites the stored group id and name with this screen's and saves at once, so the
		// onResume that follows onCreate finds a nonzero id unless group_data was null.
		if (mCTripLocalRecord.group_data != null) {
			mCTripLocalRecord.group_data.group_id = mGroupId;
			mCTripLocalRecord.group_data.group_name = mGroupName;
		}
		ConfigAdo.saveCTripRecord(this, mCTripLocalRecord.toString());
	}
	
	@Override
	public void setupViews() {
		setGroupId(mGroupId);
		// Flag 42 is the value passed with the group id to getGroupNewest when new messages
		// arrive.
		setFlag(42);
	}
	
	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extend.setVisibility(View.GONE);
		extendImage.setImageResource(R.drawable.dingwei11);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any open CTripIndexActivity is finished first, so only the one started below
				// remains.
				ActivityManager.getActivityManager().finishActivity(CTripIndexActivity.class);
				Bundle data = getExtrasNewData();
				if(info2 != null){
					data.putSerializable("groupInfoBean", info2);
				}else{
					showErrorPrompt("获取信息失败！");
					return;
				}
				// The member list travels both inside the bean and on its own under "member".
				data.putSerializable("member",(Serializable)info2.member_ld);
				Intent mIntent = new Intent(CTripChatActivity.this,CTripIndexActivity.class);
				mIntent.putExtras(data);
				startActivity(mIntent);
				startActivtyAnim();
				
			}
		});
	}

	@Override
	public void refreshUI(int id, Object params) {
		super.refreshUI(id, params);
		hideProgressDialog();
		// Null params give the no-data prompt whatever the task id.
		if (params == null) {
			showInfoPrompt(getString(R.string.nodata));
		} else {
			if(id == GROUPPEOPLE){
				CTripGroupJson json = (CTripGroupJson) params;
				// Only code 0 replaces info2; any other code leaves the strip and info2 unchanged
				// without a prompt.
				if(json.code == 0){
					info2 = json.data;
					if(info2 != null){
						fillGroupMemberImg(info2);
					}
				}
				
			}
		}

	}

	private void fillGroupMemberImg(CTripGroupBean info){

		// member_ld must be non-null; an empty list leaves the strip untouched.
		if (info.member_ld.size() > 0) {
			mGroupPeopleAdapter.recyle();
			int size = info.member_ld.size();
			int length = getResources().getDimensionPixelSize(R.dimen.c142px);
			// One column per member in a single row: with 5 members and a 142 px dimension the
			// grid is 5 × 142 = 710 px wide, wider than the screen when there are many members.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(size * length,LinearLayout.LayoutParams.WRAP_CONTENT);
			mGroupFriendsGridView.setLayoutParams(params1);
			mGroupFriendsGridView.setColumnWidth(length);
			mGroupFriendsGridView.setHorizontalSpacing(12);
			// Width left over goes into the gaps between columns, not into the columns.
			mGroupFriendsGridView.setStretchMode(GridView.STRETCH_SPACING);
			mGroupFriendsGridView.setNumColumns(size);
			
			mGroupPeopleAdapter.addList(info.member_ld , true);
			mGroupFriendsGridView.setVisibility(View.VISIBLE);
		}
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for GROUPSEARCHRESULT closes this chat.
		if(resultCode == RESULT_OK && requestCode == GROUPSEARCHRESULT){
			finish();
			boolean isExit = data.getBooleanExtra("isexitgroup",false);
		}
	}
	
	@Override
	public ChatMsgInfo getNoChatNotify() {
		return null;
	}

	@Override
	public String getIdentification() {
		// Its own name, so the member list comes back here and not to another open group chat.
		return getClass().getName();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Unregisters after super.finish, so a task finishing later no longer reaches refreshUI.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
		
		if (fromWhere.equalsIgnoreCase("NoticeCenterActivity")) {
			fromWhere  = "";
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rereads the record so changes saved while this screen was hidden, such as group_data
		// cleared by a 6003 or 6005 reply, take effect here.
		mCTripLocalRecord = ConfigAdo.getCTripRecord(this);
		if(mCTripLocalRecord.group_data == null || mCTripLocalRecord.group_data.group_id == 0){
			this.finish();
		}
	}

	/**
	 * The object doTask returns is what refreshUI casts to CTripGroupJson for id GROUPPEOPLE.
	 */
	class HttpTask extends ITask {

		public HttpTask(int id, String identification) {
			super(id, identification);
		}
		
		/**
		 * Hides the outer constant of the same value; doTask checks mId against this one.
		 */
		private static final int GROUPPEOPLE = 1;
		
	
		@Override
		public Object doTask() {
			Object obj = null;
			if(mId == GROUPPEOPLE){
				obj = mCTripAdo.getCTripGroupDetails(0);
			}
			return obj;
		}
	}
	
	@Override
	protected void onStop() {
		// The message listener is removed when the screen stops and added again on restart, so
		// pushed replies are not handled here while it is stopped.
		super.onStop();
		CIMListenerManager.removeMessageListener(this);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		CIMListenerManager.registerMessageListener(this,this);
	}

	@Override
	public void searchEditorAction(String key) {
		
	}

	@Override
	public void showSearchKeyBoard(EditText editView) {
		
	}

	@Override
	public void searchTextChanged(String key) {
		
	}

	@Override
	public void redirectGroupActivity(int groupid, String groupname,
			CTripGroupItemBean itemBean) {
		
	}

	@Override
	public void switchToUserMessage(int userid, String username) {
		// Adds the user id and name to the extras bundle and opens UserDetailsActivity with
		// request code 1.
		Bundle data = getExtrasData();
		data.putInt("user_id", userid);
		data.putString("user_name", username);
		redirectActivityForResult(UserDetailsActivity.class, data,1);
	}

	@Override
	public void joinGroup(CTripGroupItemBean groupBean) {
		
	}

}
