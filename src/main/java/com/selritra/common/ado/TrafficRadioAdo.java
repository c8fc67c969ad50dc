/*
 * Drives group talk sessions and traffic uploads for the signed-in user held in static UserBean
 * fields. Most public methods check that UserBean.uid is positive, put an mt code and a payload
 * into a request bean, and pass it to the CIMPushManager singleton. The returned BaseJson reflects
 * only these local checks, never a server reply. Text, image, voice and video messages all go
 * through the private SendMsg, which adds the sender's nick and icon; each file is first turned
 * into a string payload. The static DownVoice fetches a media file over HTTP into a local cache
 * folder, and ListTraffic queries traffic over HTTP through Common.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.galvanix.cim.client.android.CIMPushManager;
import com.zl.common.utils.Base64;
import com.zl.common.utils.FileUtils;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.GroupMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.TrafficRadioGroupReqInfo;
import com.selritra.common.bean.TrafficReqInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.TrafficJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;
import com.selritra.common.util.ImageUtil;
import com.selritra.common.util.UFile;
import com.selritra.common.util.VoiceUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TrafficRadioAdo {
	
	Context context = null;
	public TrafficRadioAdo(Context _context)
	{
		context = _context;
	}

	/**
	 * 加入对讲
	 */
	public BaseJson JoinGroup(int radioId,LocateBaseInfo start, LocateBaseInfo dest, List<MapCoordInfo> line)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0 || start==null || dest==null || line==null) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID,起始终点位置都不能为空.";
			return jsonBean;
		}
		
		TrafficRadioGroupReqInfo info = new TrafficRadioGroupReqInfo();
		info.suid = UserBean.uid;
		info.mt = "7001";
		
		info.start = start;
		info.dest = dest;
		info.msg_ld = line;

		CIMPushManager.getInstance().sendRequest(context, info);
		
		return jsonBean;
	}
	

	/**
	 * 切换对讲
	 */
	public BaseJson ChangeGroup()
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户未登录.";
			return jsonBean;
		}
		
		
		BaseMsgInfo info = new BaseMsgInfo();
		info.suid = UserBean.uid;
		info.mt = "7002";
		info.msg = "";

		CIMPushManager.getInstance().sendRequest(context, info);
		
		return jsonBean;
	}

	/**
	 * 退出对讲
	 */
	public BaseJson ExitGroup()
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户未登录.";
			return jsonBean;
		}
		
		
		BaseMsgInfo info = new BaseMsgInfo();
		info.suid = UserBean.uid;
		info.mt = "7003";
		info.msg = "";

		CIMPushManager.getInstance().sendRequest(context, info);
		
		return jsonBean;
	}


	/**
	 * 模式切换
	 */
	public BaseJson ModeSwitch(int modeId)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户未登录.";
			return jsonBean;
		}
		
		
		BaseMsgInfo info = new BaseMsgInfo();
		info.suid = UserBean.uid;
		info.mt = "7004";
		info.msg = ""+modeId;

		CIMPushManager.getInstance().sendRequest(context, info);
		
		return jsonBean;
	}

	
	/**
	 * 上报路况
	 */
	private BaseJson UploadTraffic(int type, String voiceFile, int voiceTime, LocateBaseInfo locate)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户未登录.";
			return jsonBean;
		}
		
		String msg = "";
		if (type==1) {
			if(TextUtils.isEmpty(voiceFile)) {
				jsonBean.code = 1;
				jsonBean.msg_err = "上报的路况语音不存在.";
				return jsonBean;
			}

			msg = VoiceUtil.VoiceToString(voiceFile);
			
			if(TextUtils.isEmpty(msg)) {
				jsonBean.code = 1;
				jsonBean.msg_err = "上报的路况语音不存在.";
				return jsonBean;
			}
		}
		
		
		
		TrafficReqInfo info = new TrafficReqInfo();
		info.suid = UserBean.uid;
		info.mt = "8001";
		info.type = type;
		info.size = voiceTime;
		info.msg = msg;
		info.locate = locate;
		
		CIMPushManager.getInstance().sendRequest(context, info);
		
		return jsonBean;
	}
	

	/**
	 * 上报路况
	 */
	public BaseJson UploadTraffic(String voiceFile, int voiceTime, LocateBaseInfo locate)
	{
		return UploadTraffic(1, voiceFile,voiceTime,locate);
	}

	/**
	 * 无语音的上报路况
	 */
	public BaseJson UploadTraffic(LocateBaseInfo locate)
	{
		
		// Uses type 2 with no file and zero duration, so only the location is reported.
		return UploadTraffic(2, "", 0, locate);
	}

	
	/**
	 * 创建密码群
	 */
	public BaseJson CreatePwdGroup(String pwd)
	{
		BaseJson jsonBean = new BaseJson();

		// The password itself is the msg payload. An empty or null password is refused before
		// anything is sent.
		if (UserBean.uid <= 0 || TextUtils.isEmpty(pwd)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID及密码都不能为空.";
			return jsonBean;
		}
		
		BaseMsgInfo info = new BaseMsgInfo();
		info.suid = UserBean.uid;
		info.mt = "7007";
		info.msg = pwd;

		CIMPushManager.getInstance().sendRequest(context, info);
		
		return jsonBean;
	}

	/**
	 * 加入密码群
	 */
	public BaseJson JoinPwdGroup(String pwd)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0 || TextUtils.isEmpty(pwd)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID及密码都不能为空.";
			return jsonBean;
		}
		
		
		BaseMsgInfo info = new BaseMsgInfo();
		info.suid = UserBean.uid;
		info.mt = "7008";
		info.msg = pwd;

		CIMPushManager.getInstance().sendRequest(context, info);
		
		return jsonBean;
        
	}


	/**
	 * 申请发言
	 */
	public BaseJson SpeakApply(int groupId)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID未登录不能申请发言.";
			return jsonBean;
		}
		
		
		BaseMsgInfo info = new BaseMsgInfo();
		info.suid = UserBean.uid;
		info.mt = "7009";
		// The group id is sent as text. Unlike SendMsg, this method does not check that groupId is
		// positive.
		info.msg = ""+groupId;

		CIMPushManager.getInstance().sendRequest(context, info);
		
		return jsonBean;
	}

	/**
	 * 取消申请发言
	 */
	public BaseJson CancelSpeakApply(int groupId)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID未登录不能申请发言.";
			return jsonBean;
		}
		
		
		BaseMsgInfo info = new BaseMsgInfo();
		info.suid = UserBean.uid;
		info.mt = "7010";
		info.msg = ""+groupId;

		CIMPushManager.getInstance().sendRequest(context, info);
		
		return jsonBean;
	}


	
	/**
	 * 发送消息
	 */
	private void SendMsg(int groupId, String mct, String mctext, String msg, long size, int rid)
	{
		
		GroupMsgInfo info = new GroupMsgInfo();
		info.msg = msg;
		info.group_id = groupId;
		info.suid = UserBean.uid;
		info.size = size;
		info.rid = rid;
		
		info.suicon = UserBean.smallface;
		info.suname = UserBean.nick;
		
		info.mct = mct;
		info.mctext = mctext;
		
		info.mt = "7005";
		
		CIMPushManager.getInstance().sendRequest(context, info);
	}

	/**
	 * 发送消息
	 */
	public BaseJson SendMsg(int groupId, String content, int rid)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0 || groupId<=0 || TextUtils.isEmpty(content)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、群ID及信息内容都不能为空.";
			return jsonBean;
		}
		// Success is set before sending and only means the local checks passed; the push call
		// gives no result back.
		jsonBean.code = 0;
		jsonBean.msg = "成功发送.";
		SendMsg(groupId, "text","",content, 0, rid);
		return jsonBean;
	}
	
	/**
	 * 发送图片
	 */
	public BaseJson SendImg(int groupId, String imgFile, int rid)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0 || groupId<=0 || TextUtils.isEmpty(imgFile)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、群ID及图片路径都不能为空.";
			return jsonBean;
		}

		if (!UFile.isImage(imgFile)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "不是图片文件.";
			return jsonBean;
		}
		File f = new File(imgFile);
		if (f==null || !f.exists()) {
			jsonBean.code = 1;
			jsonBean.msg_err = "图片文件不存在.";
			return jsonBean;
		}
		
		// An empty string from the conversion is treated as a missing file.
		String msg = ImageUtil.bitmapToString(f);
		
		if(TextUtils.isEmpty(msg)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "图片文件不存在.";
			return jsonBean;
		}
		
		jsonBean.code = 0;
		jsonBean.msg = "成功发送.";
		String ext = UFile.getSuffix(imgFile);
		// Here size is the file length in bytes, not a duration.
		SendMsg(groupId, "image", ext, msg, f.length(), rid);
		return jsonBean;
	}


	/**
	 * 发送语音
	 */
	public BaseJson SendVoice(int groupId, String voiceFile, int voiceTime, int rid)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0 || groupId<=0 || TextUtils.isEmpty(voiceFile)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、群ID及语言路径都不能为空.";
			return jsonBean;
		}

		String msg = VoiceUtil.VoiceToString(voiceFile);
		
		if(TextUtils.isEmpty(msg)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "语言文件不存在.";
			return jsonBean;
		}
		
		jsonBean.code = 0;
		jsonBean.msg = "成功发送.";
		String ext = UFile.getSuffix(voiceFile);
		SendMsg(groupId, "voice", ext,  msg, voiceTime, rid);
		return jsonBean;
	}
	
	/**
	 * 发送视频
	 */
	public BaseJson SendVideo(int groupId, String videoFile, int videoTime, int rid)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0 || groupId<=0 || TextUtils.isEmpty(videoFile)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、群ID及视频路径都不能为空.";
			return jsonBean;
		}
		
		if (!UFile.isVideo(videoFile)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "不是视频文件.";
			return jsonBean;
		}
		File f = new File(videoFile);
		if (f==null || !f.exists()) {
			jsonBean.code = 1;
			jsonBean.msg_err = "视频文件不存在.";
			return jsonBean;
		}
		
		String msg = "";
		try {
			// The whole video is read into memory and encoded as one string. A read error is
			// printed and leaves msg empty, and so does a zero-length file; both end in the
			// conversion-failure result below.
			byte[] b = FileUtils.toByteArray3(videoFile);
			if(b!=null && b.length >= 1) {
				msg = Base64.encodeToString(b, 2);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(TextUtils.isEmpty(msg)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "视频文件转流失败.";
			return jsonBean;
		}
		
		jsonBean.code = 0;
		jsonBean.msg = "成功发送.";
		String ext = UFile.getSuffix(videoFile);
		SendMsg(groupId,"video", ext, msg, videoTime, rid);
		return jsonBean;
	}

	/**
	 * Builds a GET URL for the media page. It joins the prefix, the query made by
	 * HttpUtil.getParams, and the token from UserBean.GetToken appended as access_token. An empty
	 * id gives "".
	 */
	private static String GetVoiceUrl(Context context, String media_id)
	{
		if (TextUtils.isEmpty(media_id)) {
			return "";
		}
		String imgUrl = Common.UrlPrefix + "traffice/media?";
		
		String params = "media_id="+media_id;
		imgUrl += HttpUtil.getParams(params);
		imgUrl += "&access_token="+UserBean.GetToken(context);
		
		return imgUrl;
	}

	/**
	 * 获取语音
	 */
	public static String DownVoice(Context context, String media_id)
	{
		if (TextUtils.isEmpty(media_id)) {
			return "";
		}
		
		String imgFile = "";
		// Files are cached as <media_id>.amr under this folder on the external card path. A second
		// call for the same id therefore returns the cached path without a network request.
		String mediaDir = UFile.getExCardPath()+"/sog/f/traffic/";
		imgFile = mediaDir+media_id+".amr";
		
		// media_id is joined into the path unchanged, so an id such as "../x" could point outside
		// the folder. The canonical-path check returns "" for any such id.
		if (!isInsideDir(mediaDir, imgFile)) {
			return "";
		}
		
		if(UFile.isExistFile(imgFile)) {
			return imgFile;
		}
		
		
		String tUrl = Common.UrlPrefix + "traffice/media";
		
		String params = "media_id="+media_id;
		
		HttpUtil http = HttpUtil.get(context, tUrl, params);
		if (http == null) {
			return "";
		}
		http.setLetGo(true);
		
		// Returns "" when either the request object or the download fails, so callers get either a
		// usable local path or an empty string.
		boolean ret = UFile.downFile(context, imgFile, http);
		if (!ret) {
			return "";	
		}
		
		return imgFile;
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
	 * so that base /x/traffic does not admit /x/traffic2/a. Any IOException while resolving counts
	 * as outside.
	 */
	private static boolean isInsideDir(String dir, String file)
	{
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(file).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	
	/**
	 * 获取路况列表
	 */
	public TrafficJson ListTraffic(MapCoordInfo info)
	{
		TrafficJson jsonBean = new TrafficJson();
		
		if (info == null ) {
			jsonBean.code = 1;
			jsonBean.msg_err = "当前经度及纬度都不能为空.";
			return jsonBean;
		}
		

		// This is the same page that TrafficAdo.List posts to, but here it is fetched through
		// Common.getJsonBean with only lng and lat.
		String pageName = "traffice/getlist";
		String params = "lng="+info.lng+"&lat="+info.lat;
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		
		return jsonBean;

	}
	
}
