/*
 * Wraps the group and chat operations the client can request. Most methods check the logged-in
 * user id, read from the static UserBean.uid, and their own arguments. They then fill a request
 * bean with a numeric message-type string in mt and hand it to CIMPushManager.sendRequest without
 * waiting for a reply. The returned BaseJson or BaseMsgInfo therefore reports only local
 * validation: code 1 with msg_err when rejected. The list and lookup methods instead call HTTP
 * endpoints through Common.getJsonBean and cache the results in DBGroup or DBGroup2, falling back
 * to those tables when a fetch fails. The Context given to the constructor is used for every push
 * send and database helper.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.galvanix.cim.client.android.CIMPushManager;
import com.zl.common.utils.Base64;
import com.zl.common.utils.FileUtils;
import com.selritra.common.Constant;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.GroupInfo;
import com.selritra.common.bean.GroupReqInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.GroupJson;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.bean.yhjs.GroupJson2;
import com.selritra.common.bean.yhjs.YHJSSearchGroupJson;
import com.selritra.common.db.DBGroup;
import com.selritra.common.db.DBGroup2;
import com.selritra.common.db.DBUnread;
import com.selritra.common.util.BaseGlobal;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;
import com.selritra.common.util.UDateTime;
import com.selritra.common.util.UFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GroupAdo
{
	/**
	 * Shared by every push send and every DBGroup, DBGroup2 and DBUnread helper created here; the
	 * constructor stores it without checking it.
	 */
	Context context=null; 
	
	public GroupAdo(Context _context)
	{
		this.context=_context;
	}

	/**
	 ****************************************************************************
	 *	通过自动匹配拼车
	 *	@param  lat 			纬度
	 *	@param  lng				经度 
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson JoinRidersGroup(String lat, String lng, String province, String city,  	    
    	    String district,  	  String street,  String street_number)
	{
		// On the success path this bean is returned exactly as created, so callers learn only
		// whether the local checks below failed; the server's answer arrives later over the push
		// channel.
		BaseJson jsonBean = new BaseJson();
		// The user id comes from the static UserBean.uid, so a user must be logged in first. The
		// coordinate strings are only checked for emptiness, not parsed. Province, city, district,
		// street and street number are not checked and may be empty.
		if ((UserBean.uid<= 0) ||
				TextUtils.isEmpty(lat)||TextUtils.isEmpty(lng))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID,当前经度及纬度都不能为空.";
			return jsonBean;
		}

		GroupReqInfo info = new GroupReqInfo();
		info.suid = UserBean.uid;
		// The mt code is what tells this request apart from the change (3002) and car-model (3007,
		// 3008) requests, which build an identical GroupReqInfo.
		info.mt = "3001";
		info.lat = lat;
		info.lng = lng;
		info.province = province;
	    info.city = city;
	    info.district = district;
	    info.street = street;
	    info.street_number = street_number;
		
		CIMPushManager.getInstance().sendRequest(context, info);
		return jsonBean;
	}
	
	/**
	 ****************************************************************************
	 *	修改拼车
	 *	@param  lat 			纬度
	 *	@param  lng				经度 
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson ChangeRidersGroup(String lat, String lng, String province, String city, 
    	    String district, 	 String street,  String street_number)
	{
		BaseJson jsonBean = new BaseJson();
		if ((UserBean.uid<= 0) ||
				TextUtils.isEmpty(lat)||TextUtils.isEmpty(lng))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID,当前经度及纬度都不能为空.";
			return jsonBean;
		}
		
		GroupReqInfo info = new GroupReqInfo();
		info.suid = UserBean.uid;
		info.mt = "3002";
		info.lat = lat;
		info.lng = lng;
		info.province = province;
	    info.city = city;
	    info.district = district;
	    info.street = street;
	    info.street_number = street_number;
		
		CIMPushManager.getInstance().sendRequest(context, info);
		return jsonBean;
	}
	
	/**
	 ****************************************************************************
	 *	加入车模群
	 *	@param  lat 			纬度
	 *	@param  lng				经度
	 *	@param  province 		省
	 *	@param  city				市
	 *	@param  district 			区
	 *	@param  street				街道
	 *	@param  street_number 		门牌号
	 *	@return BaseMsgInfo 返回
	 ****************************************************************************
	 */
	public BaseMsgInfo JoinCarModelGroup(String suid, String lat, String lng, String province, String city, 
    	    String district, 	 String street,  String street_number)
	{
		// The sender id put in the request comes from UserBean.uid, not from the suid argument.
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		if ((UserBean.uid<= 0) ||
				TextUtils.isEmpty(lat)||TextUtils.isEmpty(lng))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID,当前经度及纬度都不能为空.";
			return jsonBean;
		}
		
		GroupReqInfo info = new GroupReqInfo();
		info.suid = UserBean.uid;
		info.mt = "3007";
		info.lat = lat;
		info.lng = lng;
		info.province = province;
	    info.city = city;
	    info.district = district;
	    info.street = street;
	    info.street_number = street_number;
		
		CIMPushManager.getInstance().sendRequest(context, info);
		return jsonBean;
	}
	
	/**
	 ****************************************************************************
	 * 加入车模群
	 * @param locate 当前位置
	 * @return BaseMsgInfo 返回
	 ****************************************************************************
	 */
	public BaseMsgInfo JoinCarModelGroup(LocateBaseInfo locate)
	{
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		// Numeric coordinates must be strictly positive, so any value at or below zero is
		// rejected, negative ones included, as is a null locate.
		if ((UserBean.uid <= 0) || (locate == null) || (locate.lat <= 0.0D) || (locate.lng <= 0.0D))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID,当前经度及纬度都不能为空.";
			return jsonBean;
		}
		
		GroupReqInfo info = new GroupReqInfo();
		info.suid = UserBean.uid;
		info.mt = "3007";
		// Concatenating with an empty string turns the double into its decimal text, e.g. 31.23
		// becomes "31.23", matching the string form the other overloads take.
		info.lat = (locate.lat + "");
		info.lng = (locate.lng + "");
		info.province = locate.province;
		info.city = locate.city;
		info.district = locate.district;
		info.street = locate.street;
		info.street_number = locate.street_number;
		
		CIMPushManager.getInstance().sendRequest(this.context, info);
		return jsonBean;
	}
	
	/**
	 ****************************************************************************
	 * 修改车模群
	 * @return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson ChangeCarModelGroup(String lat, String lng, String province, String city, 
    	    String district, 	 String street,   String street_number)
	{
		BaseJson jsonBean = new BaseJson();
		if ((UserBean.uid<= 0) ||
				TextUtils.isEmpty(lat)||TextUtils.isEmpty(lng))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID,当前经度及纬度都不能为空.";
			return jsonBean;
		}
		
		GroupReqInfo info = new GroupReqInfo();
		info.suid = UserBean.uid;
		info.mt = "3008";
		info.lat = lat;
		info.lng = lng;
		info.province = province;
	    info.city = city;
	    info.district = district;
	    info.street = street;
	    info.street_number = street_number;
		
		CIMPushManager.getInstance().sendRequest(context, info);
		return jsonBean;
	}
	
	public BaseMsgInfo ChangeCarModelGroup( LocateBaseInfo locate)
	{
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		// locate is dereferenced directly, so it must be non-null; only the user id and positive
		// coordinates are checked.
		if (((UserBean.uid) <= 0) ||
				(locate.lat <= 0D) || (locate.lng <= 0D))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID,当前经度及纬度都不能为空.";
			return jsonBean;
		}
		
		GroupReqInfo info = new GroupReqInfo();
		info.suid = UserBean.uid;
		info.mt = "3008";
		info.lat = ( locate.lat + "");
		info.lng = (locate.lng + "");
		info.province = locate.province;
	    info.city = locate.city;
	    info.district = locate.district;
	    info.street = locate.street;
	    info.street_number = locate.street_number;
		
		CIMPushManager.getInstance().sendRequest(context, info);
		return jsonBean;
	}
	//mt 3004 创建拼车密码私群
	/**
	 ****************************************************************************
	 *	生成拼车密码群
	 *	@param  pwd 			密码群密码
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson CreatePwdGroup(String pwd)
    {
		// Delegates with an empty group name.
		return CreatePwdGroup(pwd,"");
	}
	
	/**
	 ****************************************************************************
	 *	生成拼车密码群
	 *	@param  pwd 			密码群密码
	 *	@param  group_name 		群名称
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson CreatePwdGroup(String pwd,String group_name)
	{
		BaseJson jsonBean = new BaseJson();
		if ( (UserBean.uid <= 0) ||
				TextUtils.isEmpty(pwd))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID及密码都不能为空.";
			return jsonBean;
		}

		GroupInfo info = new GroupInfo();
		info.suid = UserBean.uid;
		info.mt = "3004";
		// The password travels in the generic msg field; group_name may be empty and is sent as
		// given.
		info.msg= pwd;
		info.group_name= group_name;
		CIMPushManager.getInstance().sendRequest(context, info);
		return jsonBean;
	}
	
	//mt 3005 加入私群
	/**
	 ****************************************************************************
	 *	加入拼车密码群
	 *	@param  pwd 			密码群密码
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson JoinPwdGroup(String pwd)
	{
		BaseJson jsonBean = new BaseJson();
		if ((UserBean.uid <= 0) ||
				TextUtils.isEmpty(pwd))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID及密码都不能为空.";
			return jsonBean;
		}

		// A plain BaseMsgInfo is enough here because only the password in msg is sent along with
		// the sender.
		BaseMsgInfo info = new BaseMsgInfo();
		info.suid = UserBean.uid;
		info.mt = "3005";
		info.msg= pwd;
		
		CIMPushManager.getInstance().sendRequest(context, info);
		return jsonBean;
	}
	
	//mt 3003 从群里移除自己
	/**
	 ****************************************************************************
	 *	从群里移除自己
	 *	@param  group_id 群ID
	 *	@return BaseMsgInfo 返回
	 ****************************************************************************
	 */
	public BaseMsgInfo ExitGroup(int group_id)
	{
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		if ((UserBean.uid <= 0) ||
				 group_id<=0)
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID及群ID都不能为空.";
			return jsonBean;
		}

		GroupInfo info = new GroupInfo();
		info.suid = UserBean.uid;
		info.mt = "3003";
		info.group_id = group_id;
		
		// Local cleanup follows the send immediately without waiting for a server confirmation, so
		// the cached group row and its unread entries disappear as soon as the request is queued.
		CIMPushManager.getInstance().sendRequest(context, info);
		
		DBGroup2 myGroup=new DBGroup2(context);
		myGroup.DelByGroupid(group_id);
		DBUnread db=new DBUnread(context);
		// Unread records are removed by group id together with the type string "3009", which must
		// match the type under which such unread entries are stored.
		db.delByDataid(group_id, "3009");
		
		return jsonBean;
	}

	/**
	 ****************************************************************************
	 *	发送消息
	 *	@param group_id 群ID
	 *	@param mct 消息类型；image | voice | video | text
	 *	@param mctext 消息内容文件后缀
	 *	@param msg 消息内容；
	 *	@param size 媒体文件大小
	 *	@param rid 消息接收者id
	 ****************************************************************************
	 */
	private void SendMsg(int group_id,String mct,String mctext,String msg,
			long size,int rid,int flag,int dataid,String groupName)
    {
		// Forwards with an empty sayto.
		SendMsg(group_id,mct,mctext,msg,size,rid,flag,"",dataid,groupName);
	}

	/**
	 * Central builder for chat messages. Sender id, icon and nickname come from the UserBean
	 * statics, mt is derived from flag through Constant.ChatFlag.ReadFlag2Mt, and ver from
	 * BaseGlobal.getVersion. It does no validation; the public senders check their inputs before
	 * calling it.
	 */
	private void SendMsg(int group_id,String mct,String mctext,String msg,
			long size,int rid,int flag,String sayto,int dataid,String groupName)
    {
		ChatMsgInfo info = new ChatMsgInfo();
		info.msg=msg;
		info.group_id=group_id;
		info.suid=UserBean.uid;
		info.size=size;
		info.rid=rid;
		
		info.suicon=UserBean.smallface;
		info.suname=UserBean.nick;
		info.mct=mct;
		info.groupname=groupName;
		info.mctext=mctext;
		
		info.sayto=sayto;
		info.dataid=dataid;
		
		info.mt= Constant.ChatFlag.ReadFlag2Mt(flag);
		info.ver=BaseGlobal.getVersion();
		
		CIMPushManager.getInstance().sendRequest(context, info);
	}
	
	/**
	 ****************************************************************************
	 *	发送消息
	 *	@param group_id 群ID
	 *	@param rid 消息接收者id
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson SendMsg(int group_id,String msg, int rid, int flag,int dataid)
	{
		// Forwards with an empty sayto and group name.
		return SendMsg(group_id,msg,rid,flag,"",dataid,"");
	}
	
	public BaseJson SendMsg(int group_id,String msg, int rid, int flag,int dataid,String groupName)
	{
		// Forwards with an empty sayto.
		return SendMsg(group_id,msg,rid,flag,"",dataid,groupName);
	}
	
	public BaseJson SendMsg(int group_id,String msg, int rid, int flag,String sayto,int dataid,String groupName)
	{
		BaseJson jsonBean = new BaseJson();
		if ((UserBean.uid <= 0) ||
				 group_id<=0||TextUtils.isEmpty(msg))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、群ID及信息内容都不能为空.";
			return jsonBean;
		}
		// Code 0 is set before sending because the push send reports nothing back; "success" here
		// only means the message was handed to the push manager.
		jsonBean.code = 0;
		jsonBean.msg = "成功发送.";
		// Text messages carry size 0 and an empty suffix.
		SendMsg(group_id,"text","",msg,0,rid,flag,sayto,dataid,groupName);
		return jsonBean;
	}

	//发送图片
	/**
	 ****************************************************************************
	 *	发送图片
	 *	@param group_id 群ID
	 *	@param imgpath 照片文件本地地址
	 *	@param rid 消息接收者id
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson SendImg(int group_id, String imgpath, int rid, int flag,String msg,int dataid)
	{
		return SendImg(group_id,imgpath,rid,flag,msg,dataid,"");
	}
	
	public BaseJson SendImg(int group_id, String imgpath, int rid, int flag,String msg,int dataid,String groupName)
	{
		BaseJson jsonBean = new BaseJson();
		if ((UserBean.uid <= 0) ||
				 group_id<=0||TextUtils.isEmpty(imgpath))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、群ID及图片路径都不能为空.";
			return jsonBean;
		}
		
		// Only existence is checked here; the file's length later becomes the message size.
		File f=new File(imgpath);
		if(f==null||!f.exists())
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "图片文件不存在.";
			return jsonBean;
		}

		// The image payload itself must be supplied in msg: this method never reads the file
		// content, and an empty msg is rejected.
		if(TextUtils.isEmpty(msg))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "图片文件不存在.";
			return jsonBean;
		}

		jsonBean.code = 0;
		jsonBean.msg = "成功发送.";
		// The suffix is taken from the path by UFile.getSuffix and travels in mctext so the
		// receiver knows the media format.
		String suffix=UFile.getSuffix(imgpath);
		// Uses the nine-argument overload, so sayto is always empty for images.
		SendMsg(group_id,"image",suffix,msg,f.length(),rid,flag,dataid,groupName);
		return jsonBean;
	}

	/**
	 ****************************************************************************
	 *	发送声音
	 *	@param group_id 群ID
	 *	@param voicepath 声音文件本地地址
	 *	@param length 长度
	 *	@param rid 消息接收者id
	 *	@param flag 消息标志
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public  BaseJson SendVoice(int group_id, String voicepath,
			 int length, int rid, int flag,String msg,int dataid)
	{
		return SendVoice(group_id,voicepath,length,rid,flag,msg,dataid,"");
	}
	public  BaseJson SendVoice(int group_id, String voicepath,
			 int length, int rid, int flag,String msg,int dataid,String groupName)
	{
		BaseJson jsonBean = new BaseJson();
		if ((UserBean.uid <= 0) ||
				 group_id<=0||TextUtils.isEmpty(voicepath))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、群ID及语言路径都不能为空.";
			return jsonBean;
		}
		
		// Unlike images, the voice file's existence is not checked. The length argument, not the
		// file size, goes into the size field.
		if(TextUtils.isEmpty(msg))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "语言文件不存在.";
			return jsonBean;
		}

		jsonBean.code = 0;
		jsonBean.msg = "成功发送.";

		String suffix=UFile.getSuffix(voicepath);
		SendMsg(group_id,"voice",suffix,msg,length,rid,flag,"",dataid,groupName);
		return jsonBean;
	}
	
	/**
	 ****************************************************************************
	 *	发送视频
	 *	@param group_id 群ID
	 *	@param videopath 视频文件本地地址
	 *	@param length 视频长度
	 *	@param rid 消息接收者id
	 *	@param flag 消息标志
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson SendVideo(int group_id, String videopath,
			 int length, int rid, int flag,int dataid,String groupName)
	{
		BaseJson jsonBean = new BaseJson();
		if ((UserBean.uid <= 0) ||
				 group_id<=0||TextUtils.isEmpty(videopath))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、群ID及视频路径都不能为空.";
			return jsonBean;
		}
		
		// The path must pass UFile.isVideo before the file's existence is even checked.
		if(!UFile.isVideo(videopath))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "不是视频文件.";
			return jsonBean;
		}
		
		File f=new File(videopath);
		if(f==null||!f.exists())
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "视频文件不存在.";
			return jsonBean;
		}

		// Unlike image and voice, the video is read and encoded here: the whole file is loaded
		// into memory and Base64-encoded into msg. An IOException is only printed, which leaves
		// msg empty and triggers the failure result below.
		String msg="";
		try {
			byte[] data=FileUtils.toByteArray3(videopath);
			// A null or empty byte array also leaves msg empty.
			if(data!=null&&data.length>=1)
				msg=Base64.encodeToString(data, 2);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(TextUtils.isEmpty(msg))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "视频文件转流失败.";
			return jsonBean;
		}
		
		jsonBean.code = 0;
		jsonBean.msg = "成功发送.";

		String suffix=UFile.getSuffix(videopath);
		// The size field receives the caller's length, not the file's byte count.
		SendMsg(group_id,"video",suffix,msg,length,rid,flag,dataid,groupName);
		return jsonBean;
	}
	
	/**
	 * Fetches one page of groups from autogroup/getlist. For example, type=1, p=2, pagesize=20
	 * gives "type=1&page_cur=2&page_size=20". A failed fetch, a missing list or a nonzero code
	 * falls back to the cached rows. Otherwise each returned group is inserted into DBGroup and
	 * the list is read back from the table; dataid only affects that local query.
	 */
	public List<GroupInfo> ListByPwd(int type, int p, int pagesize,int dataid)
    {
		DBGroup db=new DBGroup(context);
		
		GroupJson jsonBean = new GroupJson();
		String pageName = "autogroup/getlist";
		String params =  "type=" + type + "&page_cur=" + p + "&page_size=" + pagesize;
		jsonBean = Common.getJsonBean(context, pageName, params,jsonBean);
		
		if (jsonBean == null ||jsonBean.msg_ld==null|| jsonBean.code != 0)
			return db.getListByPwd(type, dataid, pagesize);
		
		// A successful but empty server list returns null rather than the cache, so callers must
		// handle null.
		if (jsonBean.msg_ld.size() < 1)
			return null;
		
		// Rows are inserted without clearing the table first; how repeated fetches of the same
		// group are merged depends on DBGroup.Insert.
		for(int i=0;i<jsonBean.msg_ld.size();i++)
			db.Insert(jsonBean.msg_ld.get(i),type);
		
		return db.getListByPwd(type, dataid, pagesize);
    }
	
	public GroupInfo2 GetGroupInfo(int group_id)
	{
		GroupInfo2 jsonBean = new GroupInfo2();
		// Non-positive ids are rejected locally; otherwise the bean produced by Common.getJsonBean
		// for autogroup/info is returned as is.
		if (group_id<=0)
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "群ID不存在.";
			return jsonBean;
		}

		String pageName = "autogroup/info";
		String params =  "group_id=" + group_id;
		jsonBean = Common.getJsonBean(context, pageName, params,jsonBean);
		return jsonBean;
	}

	
	//创建自动群
	/**
	 ****************************************************************************
	 *	创建自动群
	 *	@param group_name 群名称
	 *	@param tags 群标签
	 *	@return BaseMsgInfo 返回
	 ****************************************************************************
	 */
	public BaseMsgInfo CreateAutoGroup(String group_name, String tags)
	{
		// Delegates with an empty group icon.
		return CreateAutoGroup(group_name,tags,"");
	}
	
	
	public BaseMsgInfo CreateAutoGroup(String group_name, String tags,String group_icon)
	{
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		if (UserBean.uid <= 0)
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID不能为空.";
			return jsonBean;
		}
		// At least one of name and tags is required; either may be empty on its own.
		if (TextUtils.isEmpty(group_name)&&TextUtils.isEmpty(tags))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "群名称或者标签必须填写一个";
			return jsonBean;
		}
		GroupInfo info = new GroupInfo();
		info.suid = UserBean.uid;
		info.mt = "3012";
		// The group name is sent in msg, and rid is fixed at 0.
		info.msg= group_name;
		info.tags= tags;
		info.rid=0;
		info.group_icon=group_icon;
		CIMPushManager.getInstance().sendRequest(context, info);		
		return jsonBean;
	}
	
	//加入自动群
	/**
	 ****************************************************************************
	 *	加入自动群
	 *	@param group_id 群ID
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson JoinAutoGroup(int group_id)
	{
		BaseJson jsonBean = new BaseJson();
		// Only the user id is checked; group_id is sent as given, even zero or negative.
		if ((UserBean.uid <= 0) )
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID不能为空.";
			return jsonBean;
		}
		
		GroupInfo info = new GroupInfo();
		info.suid = UserBean.uid;
		info.mt = "3013";
		info.group_id=group_id;
		CIMPushManager.getInstance().sendRequest(context, info);		
		return jsonBean;
	}
	
	//T人（群主）
	/**
	 ****************************************************************************
	 *	踢人（群主）
	 *	@param  kuid	用户ID
	 *	@param group_id 群ID
	 *	@return BaseJson 返回
	 ****************************************************************************
	 */
	public BaseJson KickAutoGroupSB(int kuid,int group_id)
	{
		BaseJson jsonBean = new BaseJson();
		// The three checks run in order (owner, group, kicked user), so only the first failing one
		// is reported.
		if ((UserBean.uid <= 0) )
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "群主ID不能为空.";
			return jsonBean;
		}

		if ((group_id <= 0) )
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "群Id不能为空";
			return jsonBean;
		}
		if ((kuid <= 0) )
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "被踢用户ID不能为空.";
			return jsonBean;
		}
		
		GroupInfo info = new GroupInfo();
		info.suid = UserBean.uid;
		info.mt = "3014";
		info.group_id=group_id;
		// The kicked user's id travels as decimal text in msg, e.g. 57 becomes "57".
		info.msg=kuid+"";		
		CIMPushManager.getInstance().sendRequest(context, info);		
		return jsonBean;
	}
	
	/**
	 ****************************************************************************
	 *	获取我的群列表
	 *	@param  group_type  	群类型
	 *	@param  ismy			
	 *	@param  mustRefresh		是否强制刷新
	 *	@return List<GroupInfo2> 返回
	 ****************************************************************************
	 */
	public List<GroupInfo2> GetMyGroup(int group_type,int ismy,boolean mustRefresh)
    {
		GroupJson2 jsonBean = new GroupJson2();
		
		// Cache-first: the cached list is used unless mustRefresh is set, the cache is empty, or
		// its first row's create_date is at least 7200 seconds (two hours) old. For example, a row
		// created at 1000 is still used at 8199 but refreshed at 8200.
		DBGroup2 db=new DBGroup2(context);
    	 
    	//先选择
    	List<GroupInfo2> ls=db.getGroupList(group_type, ismy);
    	//没有数据、数据超过两小时或强制刷新
        if(mustRefresh||(ls==null||ls.size()<1 ||(UDateTime.getNowUnixTime()-ls.get(0).create_date)>=60*60*2))
        {
		
			// Only group_type is sent; ismy is applied only when reading the local table.
			String pageName = "autogroup/getlist";
			String params = "group_type="+group_type;
			jsonBean = Common.getJsonBean(context, pageName, params,jsonBean);
			
			// A failed fetch, a nonzero code, or an empty or missing list all return whatever is
			// cached for this type, leaving the cache untouched.
			if (jsonBean == null || jsonBean.msg_ld==null||jsonBean.msg_ld.size()==0|| jsonBean.code != 0)
				return db.getGroupList(group_type, ismy);
			
			if (jsonBean.msg_ld.size() < 1)
				return null;
			
	        // The old rows of this type are deleted only after the response has been validated, so
	        // the table mirrors the server list and a failed fetch never wipes the cache.
	        db.DelByGroupType(group_type);//清空群

			for(int i=0;i<jsonBean.msg_ld.size();i++)
				db.Insert(jsonBean.msg_ld.get(i),group_type);
			
			//重新读取
			return db.getGroupList(group_type, ismy);
        }
        else
        {
        	// A fresh cache is returned without any network call.
        	return ls;
        }
    }
	public YHJSSearchGroupJson SearchAutoGroup(String group_name, String tags)
	{
		YHJSSearchGroupJson jsonBean = new YHJSSearchGroupJson();
		// Both arguments are trimmed before use, so neither may be null. Whitespace-only input
		// counts as empty, e.g. "  " with "" is rejected.
		if (TextUtils.isEmpty(group_name.trim())&&TextUtils.isEmpty(tags.trim()))
		{
			jsonBean.code = 1;
			jsonBean.msg_err = "群名称和标签必须填写一项！";
			return jsonBean;
		}
		
		String pageName = "autogroup/search";
		// Tags are sent as key and the name as name, each trimmed and URL-encoded, so " car pool "
		// is sent as the encoded form of "car pool".
		String params =  "key=" +  HttpUtil.UrlEncode(tags.trim())+"&name="+HttpUtil.UrlEncode(group_name.trim());
		jsonBean = Common.getJsonBean(context, pageName, params,jsonBean);
		return jsonBean;
	}
}
