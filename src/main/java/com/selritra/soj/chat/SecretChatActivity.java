/*
 * Group chat screen for secret mode, built on BaseGroupChatActivity2 with flag 44. onCreate sets
 * the header, then runs initViews and setupViews before initChatViews and loadGroupChat, because
 * loading needs mGroupAdo, the group id and the flag. The header button leaves the group.
 * onReplyReceived handles 3009 new messages and 3016 notices for this group and 3011 send
 * acknowledgements, with no group-change reply.
 */
package com.selritra.soj.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.GroupAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.TMBean;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;

import java.io.Serializable;

/**
 * 
 * 秘密聊天
 *
 */
public class SecretChatActivity extends BaseGroupChatActivity2 implements BaseHead.More{
	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		if(reply instanceof ChatMsgInfo){
			ChatMsgInfo json=(ChatMsgInfo)reply;
			// Replies for other groups are ignored; for this group the newest stored row is read
			// back and appended.
			if ("3009".equals(json.mt)&&json.group_id==getGroupId()) {
				json=mDBChatInfo.getGroupNewest(getGroupId(), getFlag());
				addChatToList(json, false);
			}
		}else if(reply instanceof GroupInfo2){
			GroupInfo2 json=(GroupInfo2)reply;
			if("3016".equals(json.mt)&&json.group_id==getGroupId()){
				ChatMsgInfo chat=new ChatMsgInfo();
				// A 3016 notice is shown as a message not sent by the user (ismy 0), carrying only
				// its text.
				chat.ismy=0;
				chat.msg=json.msg;
				addChatToList(chat, false);
			}
		}else if(reply instanceof TMBean){
			TMBean j=(TMBean)reply;
			if("3011".equals(j.mt))sendMessageSuccess(j.rid);
		}else if(reply instanceof BaseMsgInfo){
			BaseMsgInfo json = (BaseMsgInfo) reply;
			if("3011".equals(json.mt))sendMessageSuccess(json.rid);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotSwipeBack", false);
		super.onCreate(bundle);
		setContentView(R.layout.chat);
		String gName = getExtrasData().getString("group_name");
		initActivityExtend(gName, this);
		setGroupName(mGroupName);
		initViews();
		setupViews();
		initChatViews();
		loadGroupChat(false, false,getGroupId(),getFlag());//获取本地最新聊天
	}

	@Override
	public void initViews() {
		// Must run before the header button can be used, since the exit handler calls mGroupAdo.
		mGroupAdo=new GroupAdo(this);
	}

	@Override
	public void setupViews() {
		int gruopId = getExtrasData().getInt("group_id");
		setGroupId(gruopId);
		setFlag(44);
	}

	@Override
	public void initExtend(View more, TextView extend,ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extend.setText(R.string.exitgroupchat);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            // Local chats are deleted and the exit request sent before RESULT_OK is set and
	            // the screen finishes, so the caller sees the group already gone.
	            mDBChatInfo.DelByGroupId(getGroupId(), getFlag());
	            mGroupAdo.ExitGroup(getGroupId());
	            Intent intent=new Intent();
				Bundle data=getExtrasNewData();
				intent.putExtras(data);
				setResult(RESULT_OK, intent);
	            finish();
			}
		});
	}
	
	@Override
	public void onSayToText() {
		
	}

	@Override
	public ChatMsgInfo getNoChatNotify() {
		return null;
	}
}
