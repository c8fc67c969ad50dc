/*
 * Group chat screen for same-car mode, built on BaseGroupChatActivity2 with flag 46. onCreate sets
 * the group name and header, then runs initViews and setupViews before initChatViews and
 * loadGroupChat, because those read the group id and flag set in setupViews. The header button
 * requests a location tagged CHANGE_SAMECARGROUP; on success mGroupAdo is asked to change the
 * group. Server replies arrive in onReplyReceived: 3008 reports the group change, 3009 a new
 * message, 3016 a notice, and 3011 a send acknowledgement.
 */
package com.selritra.soj.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.TMBean;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.db.DBGroup2;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.ZXHLog;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 同车模式
 *
 */
public class SameCarChatActivity extends BaseGroupChatActivity2 implements BaseHead.More,BDLocationUtil.OnLoactionListener{

	/**
	 * Request code passed to reqeusetLocation and read back as the first element of objs in
	 * onBDLocationSuccess.
	 */
	private static final int CHANGE_SAMECARGROUP=1;
	
	private BDLocationUtil mBDLocationUtil;
	private DBGroup2 mDBGroup2;
	
	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		if(reply instanceof ChatMsgInfo){
			ChatMsgInfo json=(ChatMsgInfo)reply;
			// Replies for other groups are ignored; for this group the newest stored row is read
			// back and appended, not the pushed object.
			if ("3009".equals(json.mt)&&json.group_id==getGroupId()) {
				json=mDBChatInfo.getGroupNewest(getGroupId(), getFlag());
				addChatToList(json, false);
			}
		}else if(reply instanceof GroupInfo2){
			GroupInfo2 json=(GroupInfo2)reply;
			if ("3008".equals(json.mt)) {
				// msg "0" means success; on success the new group is stored, this group's local
				// chats are deleted and RESULT_OK is set, without finishing.
				if("0".equals(json.msg)){
					changeGroupSuccess(json);
				}else{
					showErrorPrompt(json.msg_err);
				}
			}else if("3016".equals(json.mt)&&json.group_id==getGroupId()){
				// A 3016 notice is shown as a message not sent by the user (ismy 0), carrying only
				// its text.
				ChatMsgInfo chat=new ChatMsgInfo();
				chat.ismy=0;
				chat.msg=json.msg;
				addChatToList(chat, false);
			}
		}else if(reply instanceof TMBean){
			TMBean j=(TMBean)reply;
			// 3011 acknowledges a sent message; rid tells sendMessageSuccess which one.
			if("3011".equals(j.mt))sendMessageSuccess(j.rid);
		}else if(reply instanceof BaseMsgInfo){
			BaseMsgInfo json = (BaseMsgInfo) reply;
			if("3011".equals(json.mt))sendMessageSuccess(json.rid);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = new Bundle();
		// super receives this new bundle instead of savedInstanceState, with isNotSwipeBack false.
		bundle.putBoolean("isNotSwipeBack", false);
		super.onCreate(bundle);
		setContentView(R.layout.chat);
		String gName = getExtrasData().getString("group_name");
		initActivityExtend(gName, this);
		setGroupName(gName);
		initViews();
		setupViews();
		initChatViews();
		loadGroupChat(false, false,getGroupId(),getFlag());//获取本地最新聊天
	}

	@Override
	public void initViews() {
		mBDLocationUtil=BDLocationUtil.newInstance(getApplicationContext(), this);
		mDBGroup2=new DBGroup2(this);
	}

	@Override
	public void setupViews() {
		int gruopId = getExtrasData().getInt("group_id");
		setGroupId(gruopId);
		setFlag(46);
	}
	
	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extend.setText(R.string.changegroup);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBDLocationUtil.reqeusetLocation(CHANGE_SAMECARGROUP);
				showProgressDialog();
			}
		});
	}
	
	private void changeGroupSuccess(GroupInfo2 json){
		mDBGroup2.Insert(json, 3);
		mDBChatInfo.DelByGroupId(getGroupId(), getFlag());
		Intent intent=new Intent();
		Bundle data=getExtrasNewData();
		intent.putExtras(data);
		setResult(RESULT_OK, intent);
	}
	
	@Override
	public void onSayToText() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mBDLocationUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBDLocationUtil.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBDLocationUtil.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBDLocationUtil.onDestroy();
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		if (objs != null && objs.size() > 0) {
			// Assumes the first extra is the Integer request code given to reqeusetLocation.
			int requestCode = (Integer) objs.get(0);
			if (requestCode == CHANGE_SAMECARGROUP) {
				BaseMsgInfo info = mGroupAdo.ChangeCarModelGroup(locate);
				showMsgErr(info);
			}
		}else{
			ZXHLog.d("888", "no requestCode ");
		}
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		// Failure shows a prompt, and the progress dialog shown on the click stays up.
		showInfoPrompt(this.getResourceString(R.string.locfaild));
	}

	@Override
	public ChatMsgInfo getNoChatNotify() {
		return null;
	}
}
