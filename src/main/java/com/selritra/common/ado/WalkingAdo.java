/*
 * Sends group-trip control messages for the logged-in user through CIMPushManager instead of the
 * HTTP helpers. Each method checks UserBean.uid and its own ids locally, and on failure fills a
 * BaseJson with code 1 and msg_err. Otherwise it fills a request bean with the sender uid and a
 * distinct message-type string between 6001 and 6013, then passes it to sendRequest. The returned
 * BaseJson reflects only those local checks, because nothing from sendRequest is read back.
 */
package com.selritra.common.ado;

import android.content.Context;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.CTripReqInfo;
import com.selritra.common.bean.GroupMsgInfo;
import com.selritra.common.bean.LineReqInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;

import java.util.List;

public class WalkingAdo {
	/**
	 * Package-private, set only by the constructor, and handed to CIMPushManager on each send.
	 */
	Context context;

	public WalkingAdo(Context _context){
		context=_context;
	}
	/**
	 * 规划当前线路MsgBaseInfo
	 */
	public BaseJson PlanLine(LocateBaseInfo start,LocateBaseInfo dest,List<MapCoordInfo> nodeCoordList){
		BaseJson jsonBean=new BaseJson();
		// nodeCoordList is not checked and goes into msg_ld as given, even if it is null or empty.
		if(UserBean.uid<=0||start==null||dest==null){
			jsonBean.code=1;
			jsonBean.msg_err="用户ID,当前经度及纬度都不能为空.";
			return jsonBean;
		}
		
		LineReqInfo info=new LineReqInfo();
		info.suid=UserBean.uid;
		info.mt="6001";
		info.start=start;
		info.dest=dest;
		info.msg_ld=nodeCoordList;
		
		// The bean returned below is still the fresh one, so a result without an error only means
		// the request was handed to the push manager.
		CIMPushManager.getInstance().sendRequest(context,info); 
		
		return jsonBean;
	}
	
	/**
	 * 创建者创建CreateGroup
	 */
	public BaseJson CreateGroup(int lineId,String groupName,String tags){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0||lineId<=0){
			jsonBean.code=1;
			jsonBean.msg_err="用户ID,线路ID都不能为空.";
			return jsonBean;
		}
		
		CTripReqInfo info=new CTripReqInfo();
		info.suid=UserBean.uid;
		info.mt="6002";
		info.rid=lineId;
		info.msg=groupName;
		// The group name is carried in the generic msg field, with tags alongside it.
		info.tags=tags;

		CIMPushManager.getInstance().sendRequest(context,info); 
		
		return jsonBean;
	}
	
	/**
	 * 参与者加入JoinGroup
	 */
	public BaseJson JoinGroup(int groupId){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0||groupId<=0){
			jsonBean.code=1;
			jsonBean.msg_err="用户ID,群ID都不能为空.";
			return jsonBean;
		}
		
		GroupMsgInfo info=new GroupMsgInfo();
		info.suid=UserBean.uid;
		info.mt="6003";
		info.group_id=groupId;
	
		CIMPushManager.getInstance().sendRequest(context,info); 
	
		return jsonBean;
	}
	
	/**
	 * 群聊天内邀请别人加入本群InviteJoinGroup
	 */
	public BaseJson InviteJoinGroup(int ruid,int groupId,String msg){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0||groupId<=0){
			jsonBean.code=1;
			jsonBean.msg_err="用户ID,群ID都不能为空.";
			return jsonBean;
		}
		
		if(ruid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="被邀请人的Id不能为空";
			return jsonBean;
		}
		
		// This check runs after the id checks, so a self-invite with a valid group and a positive
		// id fails here with its own message.
		if(UserBean.uid==ruid){
			jsonBean.code=1;
			jsonBean.msg_err="你好调皮，自己邀请自己@_@！";
			return jsonBean;
		}
		
		GroupMsgInfo info=new GroupMsgInfo();
		info.mt="6004";
		info.msg=msg;
		info.group_id=groupId;
		
		// The invitee id is carried as text, so 57 becomes "57". The sender's icon and nickname
		// from UserBean are sent with it.
		info.ruid=ruid+"";
		info.suid=UserBean.uid;
		info.suicon=UserBean.smallface;
		info.suname=UserBean.nick;
		
		CIMPushManager.getInstance().sendRequest(context,info); 
		
		return jsonBean;
	}
	
	/**
	 * 回复审核InviteJoinReplyGroup（同意或拒绝）
	 */
	public BaseJson InviteJoinReplyGroup(int groupId,int flag){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0||groupId<=0){
			jsonBean.code=1;
			jsonBean.msg_err="用户ID,群ID都不能为空.";
			return jsonBean;
		}
		
		GroupMsgInfo info=new GroupMsgInfo();
		
		info.suid=UserBean.uid;		
		// The reply flag is sent as text in msg, so 1 becomes "1", and its value is not
		// range-checked here.
		info.msg=flag+"";
		
		info.mt="6006";
		info.group_id=groupId;
		CIMPushManager.getInstance().sendRequest(context,info); 
		
		return jsonBean;
	}
	
	/**
	 * 群主踢组员Kick
	 */
	public BaseJson Kick(int groupId,int memberUid){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0||groupId<=0||memberUid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="用户ID,群ID及群成员ID都不能为空.";
			return jsonBean;
		}
		
		GroupMsgInfo info=new GroupMsgInfo();
		
		info.suid=UserBean.uid;		
		// The member to remove is carried in msg as text, not in ruid as InviteJoinGroup does.
		info.msg=memberUid+"";
		
		info.mt="6010";
		info.group_id=groupId;
		
		
		CIMPushManager.getInstance().sendRequest(context,info); 
		
		return jsonBean;
	}
	
	/**
	 * 群成员离开Exit
	 */
	public BaseJson Exit(int groupId){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0||groupId<=0){
			jsonBean.code=1;
			jsonBean.msg_err="用户ID,群ID都不能为空.";
			return jsonBean;
		}

		GroupMsgInfo info=new GroupMsgInfo();
		
		info.suid=UserBean.uid;		
	
		info.mt="6012";
		info.group_id=groupId;
		
		CIMPushManager.getInstance().sendRequest(context,info); 
		
		return jsonBean;
	}
	
	/**
	 * 退出CTrip
	 */
	public BaseJson ExitCTrip(){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="用户ID不能为空.";
			return jsonBean;
		}

		// Uses the plain BaseMsgInfo with no group id, so the message carries only the sender and
		// the message type.
		BaseMsgInfo info=new BaseMsgInfo();
		
		info.suid=UserBean.uid;		
		info.mt="6013";
		
		CIMPushManager.getInstance().sendRequest(context,info); 
		
		return jsonBean;
	}
	
}
