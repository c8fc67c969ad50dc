/*
 * Builds traffic-report requests and traffic queries for the signed-in user, who is identified by
 * the static UserBean.uid. Report and the three ReportExt overloads check their input, fill a
 * request bean with an mt code and pass it to the CIMPushManager singleton. They return at once
 * with a bean that reports only local validation failures. List, ListByRound and UpdateNums go
 * over HTTP through Common instead, and their returned bean is whatever Common fills in. The
 * Context given to the constructor is passed to every push and HTTP call.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.galvanix.cim.client.android.CIMPushManager;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.LocateReqInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.TrafficExtReqInfo;
import com.selritra.common.bean.TrafficRadioGroupReqInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.TrafficJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;
import com.selritra.common.util.ImageUtil;
import com.selritra.common.util.VoiceUtil;

import java.io.File;

public class TrafficAdo {
	
	Context context = null;
	public TrafficAdo(Context _context)
	{
		context = _context;
	}

	/**
	 * Fails with code 1 when no user is signed in (uid 0 or less) or locate is null. Otherwise the
	 * report id travels as text in msg, so rid 42 becomes "42". The new bean comes back unchanged
	 * because the push call gives no reply here.
	 */
	public BaseJson Report(LocateBaseInfo locate, int rid)
	{
		BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0 || locate==null) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID,当前位置信息都不能为空.";
			return jsonBean;
		}

		LocateReqInfo info = new LocateReqInfo();
		info.suid = UserBean.uid;
		info.mt = "8001";
		info.locate = locate;
		info.msg = "" + rid;
		CIMPushManager.getInstance().sendRequest(context, info);
		
		return jsonBean;
	}

	public BaseJson ReportExt(int rid, String imgFile) {
		return ReportExt(rid, "", 0, imgFile);
	}

	public BaseJson ReportExt(int rid, String voiceFile, long voiceTime) {
		return ReportExt(rid, voiceFile, voiceTime, "");
	}
	/**
	 * 上报路况附加图片或语音
	 */
    public BaseJson ReportExt(int rid, String voiceFile, long voiceTime, String imgFile) {

    	BaseJson jsonBean = new BaseJson();

		if (UserBean.uid <= 0 ) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID不能为空.";
			return jsonBean;
		}
		
		if (TextUtils.isEmpty(voiceFile) &&
				TextUtils.isEmpty(imgFile)) {
			jsonBean.code = 1;
			jsonBean.msg_err = "至少要有一个语音或一张图片.";
			return jsonBean;
		}
		
		String msgImg = "";
		String msgVoice = "";
		String mctext = "";
		
		if(!TextUtils.isEmpty(voiceFile)) {
			msgVoice = VoiceUtil.VoiceToString(voiceFile);
			if(!TextUtils.isEmpty(msgVoice)) {
			}
		}
		
		if (!TextUtils.isEmpty(imgFile)) {

			File f = new File(imgFile);
			if (f==null || !f.exists()) {
				jsonBean.code = 1;
				jsonBean.msg_err = "图片文件不存在.";
				return jsonBean;
			}
			
			msgImg = ImageUtil.bitmapToString(f);
			if(!TextUtils.isEmpty(msgImg)) {
				String fileName = f.getName();
				// The extension is the text after the last dot, so "road.jpg" gives "jpg". A name
				// with no dot makes lastIndexOf return -1, so the substring starts at 0 and the
				// whole name is used.
				mctext = fileName.substring(fileName.lastIndexOf(".") + 1);
			}
			
	    }
		
    	TrafficExtReqInfo info = new TrafficExtReqInfo();
		info.suid = UserBean.uid;
		info.mt = "8003";
		info.msg = ""+rid;
		// size carries the voice duration, so an image-only report sends 0.
		info.size = voiceTime;
		info.msg_img = msgImg;
		info.mctext = mctext;
		info.msg_amr = msgVoice;
		CIMPushManager.getInstance().sendRequest(context, info);

		return jsonBean;
	}
    
	/**
	 * 获取路况列表
	 */
	public TrafficJson List(TrafficRadioGroupReqInfo data)
	{
		TrafficJson jsonBean = new TrafficJson();
		
		if (data == null ) {
			jsonBean.code = 1;
			jsonBean.msg_err = "起始结束位置不能为空.";
			return jsonBean;
		}
		

		String pageName = "traffice/getlist";
		
		// Overwrites mt on the caller's own object before that object is serialised through
		// toString and URL-encoded as the single data field.
		data.mt = "0";
		String params = "data="+HttpUtil.UrlEncode(data.toString().trim());
		jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
		
		return jsonBean;

	}

	
	/**
	 * 获取当前圆形区域内的路况列表
	 */
	public TrafficJson ListByRound(MapCoordInfo info, int lineid)
	{
		TrafficJson jsonBean = new TrafficJson();
		
		if (info == null ) {
			jsonBean.code = 1;
			jsonBean.msg_err = "位置不能为空.";
			return jsonBean;
		}
		

		String pageName = "traffice/round";
		String params = "lng="+info.lng+"&lat="+info.lat+"&lineid="+lineid;
		jsonBean = Common.getJsonBean(context, pageName, params, jsonBean);
		
		return jsonBean;

	}

	/**
	 * 更新信息查看统计
	 */
	public BaseJson UpdateNums(int rid)
	{
		BaseJson jsonBean = new BaseJson();
		
		if (rid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "当前信息不存在.";
			return jsonBean;
		}


		String pageName = "traffice/showtimes";
		String params = "rid="+rid;
		jsonBean = Common.postJsonBean(context, pageName, params, jsonBean);
		
		return jsonBean;

	}

}
