/*
 * Shows one owner group's details and members and lets the user join or leave it. onCreate reads
 * the group id, the name and an onlyExit flag from the extras, then queues two HttpTask jobs whose
 * results come back through refreshUI. The group info decides whether join or exit is offered and
 * may cache the group, and the member list fills the avatar grid. Each outcome is written into the
 * result intent for the caller, and a successful 3013 reply opens the group chat. An empty member
 * list is handled like leaving the group.
 */
package com.selritra.soj.activites.chezhuqun;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selritra.common.Constant;
import com.selritra.common.ado.GroupAdo;
import com.selritra.common.ado.YHJSAdo;
import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.ctrip.CTripGroupItemBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.bean.yhjs.GroupMemberInfo;
import com.selritra.common.bean.yhjs.YHJSGroupMemberJson;
import com.selritra.common.db.DBChatInfo;
import com.selritra.common.db.DBGroup2;
import com.selritra.common.db.DBUnread;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.bannitongxing.ICTrip;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.adapter.GroupPeopleAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.chat.CheZhuQunChatActivity;
import com.selritra.soj.view.CircleImageView;

import java.io.Serializable;

/**
 * 车主群简介
 */
public class CheZhuQunInfoActivity extends BaseActivity implements IUIController,ICTrip{

	private YHJSAdo mYHJSAdo;
	private DBGroup2 mDBGroup2;
	
	private int mGroupId;
	private String mGroupName;
	/**
	 * Set from the onlyExit extra. When true, only the exit button is offered, whatever the
	 * membership value.
	 */
	private boolean isOnlyExit;
	private CircleImageView group_icon;
	private TextView tv_group_name,tv_group_tags,tv_member_num,btnJoin,btnExit;
	private GridView gv_avatar;
	private static final int ACTION_CHEZHUQUNCHAT = 4;
	private GroupPeopleAdapter adapter;
	private GroupAdo mGroupAdo;
	
	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		if (reply instanceof GroupInfo) {
			GroupInfo json = (GroupInfo) reply;
			if("3013".equals(json.mt)){
				if("0".equals(json.msg)){
					Bundle data = getExtrasNewData();
					data.putInt("group_id", mGroupId);
					data.putString("group_name", mGroupName);
					redirectActivity(CheZhuQunChatActivity.class, data);
					finish();
				}else{
					showMsgErr(json);
				}
			}
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chezhuqun_info);
		mGroupId = getExtrasData().getInt("group_id");
		mGroupName = getExtrasData().getString("group_name");
		// A missing group_name falls back to the generic group-info title, so the header never
		// receives null.
		mGroupName = mGroupName == null ? getResourceString(R.string.group_info) : mGroupName;
		isOnlyExit = getExtrasData().getBoolean("onlyExit",false);
		initActivity(mGroupName);
		initViews();
		setupViews();
		// Both requests are queued only after initViews has registered this controller, so
		// refreshUI can receive their results.
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HttpTask.GET_GROUPINFO,getIdentification()));
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(HttpTask.GROUPPEOPLE,getIdentification()));
	}
	
	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		group_icon = (CircleImageView) find(R.id.ctrip_groupicon);
		tv_group_name = (TextView) find(R.id.tv_group_name);
		tv_group_tags = (TextView) find(R.id.tv_group_tags);
		tv_member_num = (TextView) find(R.id.tv_member_num);
		btnJoin = (TextView) find(R.id.tv_group_people_join);
		btnExit = (TextView) find(R.id.tv_group_people_exit);
		gv_avatar = (GridView) find(R.id.gv_avatar);
		mYHJSAdo = new YHJSAdo(this);
		mGroupAdo = new GroupAdo(this);
		mDBGroup2 = new DBGroup2(this);
	}

	@Override
	public void setupViews() {
		// Both buttons start hidden and disabled until the group info arrives and picks one of
		// them.
		changeSomeViewVisible(View.GONE, btnJoin, btnExit);
		btnJoin.setEnabled(false);
		btnExit.setEnabled(false);
		
		adapter = new GroupPeopleAdapter(this, this);
		gv_avatar.setAdapter(adapter);
		gv_avatar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an avatar opens that member's details, passing the member's user id and
				// nickname.
				GroupMemberInfo info = (GroupMemberInfo) parent
						.getItemAtPosition(position);
				Bundle data = getExtrasNewData();
				data.putInt("user_id", info.user_id);
				data.putString("user_name", info.nick_name);
				redirectActivity(UserDetailsActivity.class, data);
			}
		});
		btnJoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A code of 0 shows the progress dialog and returns ismember 1. The dialog is
				// hidden in onReplyReceived, which on a 3013 reply with msg "0" opens the chat and
				// finishes. Any other code shows the server message.
				BaseJson json = mGroupAdo.JoinAutoGroup(mGroupId);
				if (json.code == 0) {
					showProgressDialog();
					Intent intent = new Intent();
					Bundle data = getExtrasData();
					data.putBoolean("isexitgroup", false);
					data.putBoolean("isYHJS", true);
					data.putInt("ismember", 1);
					intent.putExtras(data);
					setResult(RESULT_OK,intent);
				}else{
					showErrorPrompt(json.msg);
				}
			}
		});
		
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving deletes the group's chat history, cached group and unread entries (keyed
				// 3009) before calling ExitGroup. The screen then returns ismember 0 and the group
				// id to the caller.
				new DBChatInfo(context).DelByGroupId(mGroupId, Constant.ChatFlag.USER2GROUP_CHUZHUQUN);
				mDBGroup2.DelByGroupid(mGroupId);
				new DBUnread(context).delByDataid(mGroupId, "3009");
				new GroupAdo(context).ExitGroup(mGroupId);
				Intent intent = new Intent();
				Bundle data = getExtrasData();
				data.putBoolean("isexitgroup", true);
				data.putBoolean("isYHJS", true);
				data.putInt("ismember", 0);
				data.putInt("mGroupId", mGroupId);
				intent.putExtras(data);
				setResult(RESULT_OK,intent);
				finishActivtyAnim();
			}
		});
	}
	
	@Override
	public void refreshUI(int id, Object params) {
		// A null result from either task only shows a no-data prompt.
		if(params == null){
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		//车群解散的时候，需要检查对应群的数据
		if(id == HttpTask.GROUPPEOPLE){
			YHJSGroupMemberJson json = (YHJSGroupMemberJson)params;
			   if(json.code == 0){
				   if(json.msg_ld!=null){
					   //群成员等于0表示该群已解散了
					   if(json.msg_ld.size()==0){
								new DBChatInfo(context).DelByGroupId(mGroupId, Constant.ChatFlag.USER2GROUP_CHUZHUQUN);
								mDBGroup2.DelByGroupid(mGroupId);
								new DBUnread(context).delByDataid(mGroupId, "3009");
								new GroupAdo(context).ExitGroup(mGroupId);
								Intent intent = new Intent();
								Bundle data = getExtrasData();
								data.putBoolean("isYHJS", true);
								data.putInt("ismember", 0);
								intent.putExtras(data);
								setResult(RESULT_OK,intent);
								finish();
						}else{
							// Otherwise the header shows the count; for example, 4 members gives
							// the group_people text followed by "(4)". The count is also returned
							// as memberNum.
							tv_member_num.setText(getResourceString(R.string.group_people)+"("+json.msg_ld.size()+")");
							Intent intent = new Intent();
							Bundle data = getExtrasData();
							data.putBoolean("isexitgroup", false);
							// isYHJS carries isOnlyExit here, unlike the fixed true set by the
							// join and exit paths.
							data.putBoolean("isYHJS", isOnlyExit);
							data.putInt("memberNum", json.msg_ld.size());
							intent.putExtras(data);
							setResult(RESULT_OK,intent);
						}
				   }else{
					   tv_member_num.setText(getResourceString(R.string.group_people)+"(0)");
				   }
				   // The grid is cleared and refilled only with a non-empty list; otherwise it is
				   // just refreshed, so it shows nothing.
				   adapter.recyle();
				   if (json != null && json.code == 0
							&& json.msg_ld != null && json.msg_ld.size() > 0) {
						adapter.addList(json.msg_ld, true);
					} else {
						adapter.notifyDataSetChanged();
					}
			   } else if(json.code==401){
					// Code 401 opens the bad-token dialog instead of drawing members.
					AsynApplication
							.getInstance()
							.showBadTokenDialog(
									getApplicationContext(), this);
			   }
			
		}else if(id == HttpTask.GET_GROUPINFO){
			GroupInfo2 info = (GroupInfo2)params;
			if(info.code==0){
				tv_group_name.setText(info.group_name);
				if(!TextUtils.isEmpty(info.tags)){
					// Comma-separated tags are shown with the Chinese enumeration comma, so "a,b"
					// becomes "a、b". Empty tags show a reminder string.
					tv_group_tags.setText(info.tags.replaceAll(",", "、"));
				}else{
					tv_group_tags.setText(R.string.yhjsjoin_remind);
				}
				// With onlyExit set, only exit is shown. Otherwise ismember 0 shows join, and any
				// other value shows exit.
				if(isOnlyExit){
					btnJoin.setEnabled(false);
					btnJoin.setVisibility(View.GONE);
					btnExit.setEnabled(true);
					btnExit.setVisibility(View.VISIBLE);
				}else{
					if(info.ismember==0){
						btnJoin.setEnabled(true);
						btnJoin.setVisibility(View.VISIBLE);
						btnExit.setEnabled(false);
						btnExit.setVisibility(View.GONE);
					}else{
						btnJoin.setEnabled(false);
						btnJoin.setVisibility(View.GONE);
						btnExit.setEnabled(true);
						btnExit.setVisibility(View.VISIBLE);
					}
				}
				if (info.group_icon != null && info.group_icon.length() > 0) {
					// The icon string is parsed as a decimal n and shown as avatars[n-1], so "5"
					// shows avatar_5. A value of 0 is raised to 1, so it maps to the first avatar
					// rather than to index -1.
					int avatarnum = Integer.parseInt(info.group_icon);
					if(avatarnum==0){
						avatarnum = 1;
					}
					group_icon.setImageResource(CheZhuQunIndexActivity.avatars[avatarnum - 1]);
				}
				// Only groups the user belongs to with a group_type above 1 are cached, under
				// their own type.
				if(info.ismember == 1&&info.group_type>1){
					mDBGroup2.Insert(info, info.group_type);
				}
			}
		}
	}
	
	@Override
	public void switchToUserMessage(int userid, String username) {
		Bundle data = getExtrasData();
		data.putInt("user_id", userid);
		data.putString("user_name", username);
		redirectActivityForResult(UserDetailsActivity.class, data,1);
	}

	@Override
	public void joinGroup(CTripGroupItemBean groupBean) {
	}

	@Override
	public void redirectGroupActivity(int groupid, String groupname, CTripGroupItemBean itemBean) {
	}
	@Override
	public void searchTextChanged(String key) {
	}

	@Override
	public void searchEditorAction(String key) {
	}
	
	@Override
	public void showSearchKeyBoard(EditText editView) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initViews.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	class HttpTask extends ITask {
		private static final int GROUPPEOPLE = 1;
		/**
		 * Task ids: GROUPPEOPLE loads the members and GET_GROUPINFO the group details, both for
		 * mGroupId. refreshUI tells the results apart by the same ids.
		 */
		private static final int GET_GROUPINFO = 323;

		public HttpTask(int id,String identification) {
			super(id,identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GROUPPEOPLE) {
				obj = mYHJSAdo.getGroupMemberList(mGroupId,1);
			}else if(mId == GET_GROUPINFO){
				obj = mGroupAdo.GetGroupInfo(mGroupId);
			}
			return obj;
		}
	}
}
