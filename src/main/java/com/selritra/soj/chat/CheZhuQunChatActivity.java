/*
 * Shows a group chat for the group id in the extras, with flag 45. Pushed 3009 messages for this
 * group are reread from the local database and appended. 3016 group notices are added as a chat
 * entry with ismy 0, and 3011 replies mark sent messages. The header button opens
 * CheZhuQunInfoActivity with GROUPSEARCHRESULT. If it reports isexitgroup, this screen passes the
 * group id and flag back to its own caller and closes.
 */
package com.selritra.soj.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.TMBean;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.activites.chezhuqun.CheZhuQunInfoActivity;

import java.io.Serializable;

public class CheZhuQunChatActivity extends BaseGroupChatActivity2 implements BaseHead.More {

	private int mGroupId;
	private String mGroupName;
	protected static final int GROUPSEARCHRESULT = 1113;

	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		if (reply instanceof ChatMsgInfo) {
			ChatMsgInfo json = (ChatMsgInfo) reply;
			// Only 3009 messages for this group are shown, using the stored copy for this group id
			// and flag rather than the pushed object.
			if ("3009".equals(json.mt) && json.group_id == getGroupId()) {
				json = mDBChatInfo.getGroupNewest(getGroupId(),getFlag());
				addChatToList(json, false);
			}
		} else if (reply instanceof GroupInfo) {
			GroupInfo json = (GroupInfo) reply;
			if ("3003".equals(json.mt)) {
						
			} else if ("3016".equals(json.mt) && json.group_id == getGroupId()) {
				// A notice entry built from the group info; only ismy and msg are set.
				ChatMsgInfo chat = new ChatMsgInfo();
				chat.ismy = 0;
				chat.msg = json.msg;
				addChatToList(chat, false);
			}
		} else if (reply instanceof TMBean) {
			TMBean j = (TMBean)reply;
			if ("3011".equals(j.mt)) {
				sendMessageSuccess(j.rid);
			}
		} else if (reply instanceof BaseMsgInfo) {
			BaseMsgInfo json = (BaseMsgInfo) reply;
			if ("3011".equals(json.mt)) {
				sendMessageSuccess(json.rid);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle savedInstanceState1 = new Bundle();
		savedInstanceState1.putBoolean("isNotSwipeBack", false);
		super.onCreate(savedInstanceState1);
		setContentView(R.layout.chat);
		mGroupName = getExtrasData().getString("group_name");
		initActivityExtend(mGroupName,this);
		setGroupName(mGroupName);
		initViews();
		setupViews();
		initChatViews();
	}

	@Override
	public void initViews() {
	}

	@Override
	public void setupViews() {
		// A missing group_id reads as 0 from the Bundle.
		mGroupId = getExtrasData().getInt("group_id");
		setGroupId(mGroupId);
		setFlag(45);
	}
	
	@Override
	public void initExtend(View more, TextView extend,ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extendImage.setImageResource(R.drawable.qun_setting);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasNewData();
				data.putString("group_name", mGroupName);
				data.putInt("group_id", mGroupId);
				redirectActivityForResult(CheZhuQunInfoActivity.class, data,GROUPSEARCHRESULT);
			}
		});
	}
	
	@Override
	public void onSayToText() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == GROUPSEARCHRESULT){
			boolean isExit = data.getBooleanExtra("isexitgroup",false);
			// This local hides the field and holds the id the info screen returned, -1 if absent;
			// it is forwarded unchanged.
			int mGroupId = data.getIntExtra("mGroupId", -1);
			if(isExit){
				Intent backIntent = new Intent();
				backIntent.putExtra("mGroupId", mGroupId);
				backIntent.putExtra("isexitgroup", isExit);
				setResult(RESULT_OK, backIntent);
				finishActivtyAnim();
			}
		}
	}
	
	@Override
	public ChatMsgInfo getNoChatNotify() {
		return null;
	}
}
