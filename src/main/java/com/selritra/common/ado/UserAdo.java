/*
 * Carries out user actions in two ways. Connection state, registration, car-model changes and chat
 * messages go out as CIMPushManager requests. User lookups, reports, feedback and chat media
 * uploads go out as HTTP calls through Common. The push methods check their inputs locally and
 * return a BaseJson-style result. That result only shows whether validation failed (code 1 with
 * msg_err); it never holds a server reply. State is shared through the static UserBean fields
 * (uid, nick, smallface) and through the account and flags that CIMDataConfig persists, which the
 * static account methods write and read back.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.galvanix.cim.client.android.CIMDataConfig;
import com.galvanix.cim.client.android.CIMPushManager;
import com.zl.common.utils.Base64;
import com.zl.common.utils.FileUtils;
import com.selritra.common.Constant;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.ConnectReqInfo;
import com.selritra.common.bean.RegInfo;
import com.selritra.common.bean.UserBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.UserInfo;
import com.selritra.common.bean.c.ChatMsgInfo;
import com.selritra.common.bean.c.UserDetailsInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.ImUploadFlieJson;
import com.selritra.common.bean.json.PeachJson;
import com.selritra.common.util.BaseGlobal;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;
import com.selritra.common.util.MyGlobal;
import com.selritra.common.util.UFile;
import com.selritra.soj.utils.ZXHLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户业务逻辑处理类
 */
public class UserAdo {

	/**
	 * Context used by every instance method for CIMPushManager and Common calls; the static
	 * account methods take their own Context instead.
	 */
	Context context = null;
	public UserAdo(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Does anything only when uid is positive and the persisted destroyed flag is false. In that
	 * case it clears the manual-stop flag, stores uid as the account and sends a "1001"
	 * ConnectReqInfo. For example, uid 0 or -5 returns at once and writes nothing.
	 */
	public static void setAccount(Context context, int uid) {
		// 如果是调用 destory 方法后被关闭的则不再连接
		if (uid > 0) {
			boolean isManualDestory = CIMDataConfig.getBoolean(context, CIMDataConfig.KEY_CIM_DESTORYED);
			if (!isManualDestory) {
				if (uid > 0) {
					CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_MANUAL_STOP, false);
					// The account stored here is the value that setAccount(Context) and
					// setOffAccount read back later.
					CIMDataConfig.putInt(context, CIMDataConfig.KEY_ACCOUNT, uid);// 设置属性
					// 上线  "1001"; 下线 "1002";
			        ConnectReqInfo msgInfo = new ConnectReqInfo();
			        msgInfo.suid = uid;
			        msgInfo.mt = "1001";
					CIMPushManager.getInstance().sendRequest(context,msgInfo);
				}
			}
		}

	}
	public static void setAccount(Context context) {
		// Resends the online request for whatever account an earlier setAccount stored; a
		// non-positive stored value falls under the same uid guard and sends nothing.
		int account = CIMDataConfig.getInt(context, CIMDataConfig.KEY_ACCOUNT);
		setAccount(context, account);
	}

	public static void setOffAccount(Context context) {
		// Unlike setAccount, this path does not check the destroyed flag. It sends the "1002"
		// request through the static sendNoAccountRequest, not through the instance sendRequest.
		int account = CIMDataConfig.getInt(context, CIMDataConfig.KEY_ACCOUNT);

		if (account > 0) {
			CIMDataConfig.putInt(context, CIMDataConfig.KEY_ACCOUNT, account);// 设置属性
			// 上线 "1001"; 下线 "1002";
			 ConnectReqInfo msgInfo = new ConnectReqInfo();
		     msgInfo.suid = account;
		     msgInfo.mt = "1002";
			CIMPushManager.sendNoAccountRequest(context,msgInfo);
		}

	}
	
	/**
	 * 用户离线消息通知
	 * @return
	 */
	public BaseJson OffLineMsg() {
		// The returned bean shows only the local uid check. With UserBean.uid positive, a "1010"
		// request is sent and the bean comes back with default fields, so no server answer is
		// awaited here.
		BaseJson jsonBean = new BaseJson();
		if (UserBean.uid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID不能为空.";
		} else {
			 BaseMsgInfo info = new BaseMsgInfo();
			 info.suid = UserBean.uid;
			 info.mt =  "1010";
			 CIMPushManager.getInstance().sendRequest(context, info);
		}
		return jsonBean;
	}

	/**
	 * 主动退出系统
	 * @return
	 */
	public BaseJson ExitApp() {
		BaseJson jsonBean = new BaseJson();
		// With a positive UserBean.uid, shutdown is handed to CIMPushManager.appDestory; otherwise
		// code 1 is returned and the connection is left untouched.
		if (UserBean.uid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID不能为空.";
		} else {
			 BaseMsgInfo info = new BaseMsgInfo();
			 info.suid = UserBean.uid;
			 info.mt =  "1002";
			 CIMPushManager.appDestory(context);			
		}
		return jsonBean;
	}
	
	/**
	 * 客户下线
	 * 
	 * @return
	 */
	public BaseJson OffLine() {
		ZXHLog.v("taskManager", "UserAdo ==========》 OffLine()");
		BaseJson jsonBean = new BaseJson();
		if (UserBean.uid <= 0) {
			jsonBean.code = 1;
			jsonBean.msg_err = "用户ID不能为空.";
		} else {
			// The "1002" offline request is issued before destory is called on the same context,
			// so the request goes out first and the teardown follows.
			BaseMsgInfo info = new BaseMsgInfo();
			info.suid = UserBean.uid;
			info.mt = "1002";
			CIMPushManager.getInstance().sendRequest(context, info);
			CIMPushManager.destory(context);
		}
		return jsonBean;

	}

	public BaseJson Reg(String mn, String pn, String pwd, int ptype, String pncolor) {

		BaseJson jsonBean = new BaseJson();
		// Each shorter Reg overload repeats the same check and fills the missing trailing
		// arguments with empty strings. For example, Reg(mn, pn, pwd, 1, c) calls the
		// seven-argument form with rmn and rpncode set to "", and that form calls the
		// eight-argument form with rnd set to "".
		if (TextUtils.isEmpty(mn) == true || TextUtils.isEmpty(pn) == true || TextUtils.isEmpty(pwd) == true) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号,车牌及密码都不能为空.";
		} else {
			jsonBean = Reg(mn, pn, pwd, ptype, pncolor,"","");
		}
		return jsonBean;
	}

	public BaseJson Reg(String mn, String pn, String pwd, int ptype, String pncolor, String rnd) {

		BaseJson jsonBean = new BaseJson();
		if (TextUtils.isEmpty(mn) == true || TextUtils.isEmpty(pn) == true || TextUtils.isEmpty(pwd) == true) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号,车牌及密码都不能为空.";
		} else {
			jsonBean = Reg(mn, pn, pwd, ptype, pncolor,"","",rnd);
		}
		return jsonBean;
	}
	public BaseJson Reg(String mn, String pn, String pwd, int ptype, String pncolor, String rmn,String rpncode) {

		BaseJson jsonBean = new BaseJson();
		if (TextUtils.isEmpty(mn) == true || TextUtils.isEmpty(pn) == true || TextUtils.isEmpty(pwd) == true) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号,车牌及密码都不能为空.";
		} else {
			jsonBean = Reg(mn, pn, pwd, ptype, pncolor,rmn,rpncode,"");
		}
		return jsonBean;
	}
	/**
	 * @param rmn     推荐手机号码
	 * @param rpncode 推荐车牌
	 */
	public BaseJson Reg(String mn, String pn, String pwd, int ptype, String pncolor, String rmn,String rpncode,
			String rnd) {
		// Builds and sends a RegInfo request of type "1006" tagged with MyGlobal.ChannelKey. The
		// outcome of registration is not part of the return value, which only reports whether mn,
		// pn and pwd were present.
		BaseJson jsonBean = new BaseJson();
		if (TextUtils.isEmpty(mn) == true || TextUtils.isEmpty(pn) == true || TextUtils.isEmpty(pwd) == true) {
			jsonBean.code = 1;
			jsonBean.msg_err = "手机号,车牌及密码都不能为空.";
		} else {
			 RegInfo info = new RegInfo();
			 info.channel_no = MyGlobal.ChannelKey;
			 info.msg = pwd;//密码
			 info.mn = mn;//手机号
			 info.mt = "1006";
			 info.pn = pn;//车牌号
			 info.pncolor = pncolor;//车牌颜色
			 info.ptype = ptype;//车牌格式
			 info.rmn = rmn;//推荐手机号码
			 info.rmncode = rpncode;//推荐车牌
			 info.rnd = rnd;//推广渠道
			 CIMPushManager.getInstance().sendRequest(context, info);

		}
		return jsonBean;
	}


	/**
	 * 设置车型
	 * @param uid
	 * @param carModelId
	 * @return
	 */
	public BaseMsgInfo AlterCarModel(int uid,String carModelId){//字符串
		// The result type is BaseMsgInfo but it serves only as a result carrier: code 1 if uid is
		// not positive or carModelId is empty; otherwise a "1012" request carrying carModelId is
		// sent.
		BaseMsgInfo jsonBean = new BaseMsgInfo();
		if ((uid<=0) || (TextUtils.isEmpty(carModelId))) {
			jsonBean.code =1;
			jsonBean.msg_err = "用户ID及汽车型号都不能为空.";
		} else {
			 BaseMsgInfo info = new BaseMsgInfo();
			 info.msg = carModelId;//字符串
			 info.suid = uid;
			 info.mt = "1012";
			 CIMPushManager.getInstance().sendRequest(context, info);
		}
		return jsonBean;
	}

	/**
	 * Shared builder for every chat send; it does no validation of its own, so the public wrappers
	 * must check first. Sender id, name and icon come from the static UserBean fields, and mt is
	 * derived from flag through Constant.ChatFlag.ReadFlag2Mt.
	 */
	private void SendMsg(int ruid,String mct, String mctext, String msg, long size,int rid,int flag) {
			 ChatMsgInfo info = new ChatMsgInfo();	
			 info.msg=msg;//图片URL（网络地址）或语音URL（网络地址）或视频转流编码或文本
			 info.suid = UserBean.uid;
			 info.size = size;
			 info.suname = UserBean.nick;
			 info.suicon = UserBean.smallface;
			 info.ruid = ruid;
			 info.rid = rid;
			 info.mct =  mct;//信息类型（文本，图片，声音）
			 info.mctext =  mctext;//信息相关信息(图片的后缀,声音的语音时长,视频的后缀)
			 info.mt = Constant.ChatFlag.ReadFlag2Mt(flag);//设置是不是私密 ( 1- 普通 2- 私密)
			 info.ver = BaseGlobal.getVersion();
			 CIMPushManager.getInstance().sendRequest(context, info);
	}

	public BaseJson SendMsg(int ruid,String msg,int rid,int flag) {

		BaseJson jsonBean = new BaseJson();
		// Code 0 and "成功发送." are set before the request is handed to the push manager, so success
		// here means only that validation passed. Text is sent with mct "text", an empty mctext
		// and size 0.
		if (UserBean.uid <= 0 || ruid <= 0 || TextUtils.isEmpty(msg) == true) {
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、接收者及信息内容都不能为空.";
		} else {
			jsonBean.code = 0;
			jsonBean.msg = "成功发送.";
			SendMsg(ruid,"text","",msg,0,rid,flag);
		}
		return jsonBean;

	}
	public BaseJson SendMsg(int ruid,String msg,int rid,boolean isPrv) {
		// Maps the boolean onto the numeric flag: true gives 2, false gives 1.
		if(isPrv)
			return SendMsg(ruid,msg,rid,2);
		else 
			return SendMsg(ruid,msg,rid,1);
	}

	public BaseJson SendMsg(int ruid, String msg,int rid) {
		return SendMsg(ruid,msg,rid,1);
	}

	public BaseJson SendMsgPrv(int ruid, String msg,int rid) {
		return SendMsg(ruid,msg,rid,2);
	}

	/**
	 * 
	 * @param ruid
	 * @param imgPath
	 * @param rid
	 * @return
	 */
	public BaseJson SendImg(int ruid, String imgPath ,int rid) {/// sdcard/111.jpg
		return SendImg(ruid,imgPath,rid,1,"");
	}

	public BaseJson SendImgPrv(int ruid, String imgPath ,int rid) {/// sdcard/111.jpg
		return SendImg(ruid,imgPath,rid,2,"");
	}

	public BaseJson SendImg(int ruid, String imgPath ,int rid,int flag,String fileId) {

		BaseJson jsonBean = new BaseJson();
		// Checks run in order: ids and path, image extension through UFile.isImage, the file's
		// existence on disk, then a non-empty fileId. The first check that fails sets code 1 and
		// ends the method. The local file supplies only the suffix (sent as mctext) and its byte
		// length (sent as size); the message content is fileId.
		if (UserBean.uid <= 0 || ruid <= 0 || TextUtils.isEmpty(imgPath) == true) {
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、接收者及图片路径都不能为空.";
		} else if (UFile.isImage(imgPath) == false) {
			jsonBean.code = 1;
			jsonBean.msg_err = "不是图片文件.";
		} else {
			File f = new File(imgPath);
			if (f == null || f.exists() == false) {
				jsonBean.code = 1;
				jsonBean.msg_err = "图片文件不存在.";
			}else{
				String msg = fileId;// 图片URL（网络地址）或语音URL（网络地址）或视频转流编码或文本
				if(TextUtils.isEmpty(msg) == true){
					jsonBean.code = 1;
					jsonBean.msg_err = "图片文件不存在.";
				}else{
					jsonBean.code = 0;
					jsonBean.msg = "成功发送.";
					String ext = UFile.getSuffix(imgPath);
					SendMsg(ruid,"image",ext,msg, f.length(),rid,flag);
				}
			}
		}
		return jsonBean;
	}

	public BaseJson SendVoice(int ruid, String voicePath, int size,int rid) {
		return SendVoice(ruid,voicePath,size, rid,1,"");
	}

	public BaseJson SendVoicePrv(int ruid, String voicePath, int size,int rid) {
		return SendVoice(ruid,voicePath, size, rid,2,"");
	}

	public BaseJson SendVoice(int ruid, String voicePath, int size,int rid,int flag,String fileId) {
		BaseJson jsonBean = new BaseJson();
		// The voice path is checked only for emptiness; its type and existence are not checked,
		// and it supplies only the suffix. The size sent is the caller's value and fileId becomes
		// the message content.
		if (UserBean.uid <= 0 || ruid <= 0 || TextUtils.isEmpty(voicePath) == true) {
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、接收者及语言路径都不能为空.";
		} else {
			String msg = fileId;// 图片URL（网络地址）或语音URL（网络地址）或视频转流编码或文本
			if(TextUtils.isEmpty(msg) == true){
				jsonBean.code = 1;
				jsonBean.msg_err = "语言文件不存在.";
			}else{
				jsonBean.code = 0;
				jsonBean.msg = "成功发送.";
				String ext = UFile.getSuffix(voicePath);// 获取文件扩展名
				SendMsg(ruid,"voice",ext,msg, size,rid,flag);
			}
		}
		return jsonBean;
	}

	public BaseJson SendVideo(int ruid, String videoPath, int size,int rid) {
		return SendVideo(ruid,videoPath, size, rid,1);
	}

	public BaseJson SendVideoPrv(int ruid, String videoPath, int size,int rid) {
		return SendVideo(ruid, videoPath, size, rid,2);
	}

	public BaseJson SendVideo(int ruid, String videoPath, int size,int rid,int flag) {
		BaseJson jsonBean = new BaseJson();
		if (UserBean.uid <= 0 || ruid <= 0 || TextUtils.isEmpty(videoPath) == true) {
			jsonBean.code = 1;
			jsonBean.msg_err = "发送者、接收者及视频路径都不能为空.";
		} else if (UFile.isVideo(videoPath) == false) {
			jsonBean.code = 1;
			jsonBean.msg_err = "不是视频文件.";
		} else {
			File f = new File(videoPath);
			if (f == null || f.exists() == false) {
				jsonBean.code = 1;
				jsonBean.msg_err = "视频文件不存在.";
			} else {
				// The whole video file is read into memory and sent inline as Base64 text in msg.
				// If the file is empty or the read throws IOException, msg stays empty and the
				// method returns code 1 with "视频文件转流失败.". The size sent is the caller's argument,
				// not the file length.
				String msg = "";
				try {
					byte[] b = FileUtils.toByteArray3(videoPath);
					if (b == null || b.length < 1) {
					} else {
						msg = Base64.encodeToString(b, 2);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (TextUtils.isEmpty(msg) == true) {
					jsonBean.code = 1;
					jsonBean.msg_err = "视频文件转流失败.";
				} else {
					jsonBean.code = 0;
					jsonBean.msg = "成功发送.";
					String ext1 = UFile.getSuffix(videoPath);
					SendMsg(ruid,"video",ext1,msg, size,rid,flag);
				}
			}
		}
		return jsonBean;
	}
	
	/**
	 * 获取指定用户的头像.昵称.电话
	 * 
	 * @param uid
	 * @return
	 */
	public UserBaseInfo GetSimpleUserInfo(int uid){
		// Common.getJsonBean issues the query and fills a result of the same type as the template
		// bean passed in.
		UserBaseInfo jsonBean = new UserBaseInfo();
		String pageName = "user/simpleinfo";
		String params = "user_id="+uid;
		UserBaseInfo result = Common.getJsonBean(context, pageName, params, jsonBean);
		return result;
	}
	
	public UserDetailsInfo GetUserDetailsInfo(int uid){
		// Uses the same "user/simpleinfo" request as GetSimpleUserInfo but reads the reply as
		// UserDetailsInfo.
		UserDetailsInfo jsonBean = new UserDetailsInfo();
		String pageName = "user/simpleinfo";
		String params = "user_id="+uid;
		UserDetailsInfo result = Common.getJsonBean(context, pageName, params, jsonBean);
		return result;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param uid 用户ID, 小于1时不传
	 * @return
	 */
	public UserInfo GetUserInfo(int uid) {
		UserInfo jsonBean = new UserInfo();
		String pageName = "user/info";
		String params = "";
		// For uid below 1 the query string stays empty, so no user_id is sent at all.
		if(uid>=1){				
			params = "user_id="+uid;
		}
		UserInfo result = Common.getJsonBean(context, pageName, params, jsonBean);
		return result;
	}
	
	public BaseJson CallUserByPn(String pn){
		BaseJson jsonBean = new BaseJson();
		String pageName = "user/callvehicle";
		// The plate number is URL-encoded before concatenation so that spaces or non-ASCII plate
		// characters stay intact in the query string.
		String params = "pn="+HttpUtil.UrlEncode(pn);
		return Common.getJsonBean(context, pageName, params, jsonBean);
    }
    
    
	public PeachJson peach2(String mn, String reason, String content,int moduleId,int dataid){
		// Delegates with a null file, so the report is posted without an attachment.
		return peach2(mn, reason, content, moduleId,  dataid,null);
	}
	
	public PeachJson peach2(String mn, String reason, String content,int moduleId,int dataid,String file){
		PeachJson jsonBean = new PeachJson();
		// Validation failures here set msg rather than msg_err, unlike the push methods. An empty
		// reason returns first. A file that is absent is skipped silently. A dataid of 0 returns
		// code 1 before anything is posted.
		if(TextUtils.isEmpty(reason)){
			jsonBean.code = 1;
			jsonBean.msg = "要选择举报内容哦！";
			return jsonBean;
		}
		final String pageName = "contactus/peach";
		Map<String, String> params = new HashMap<String, String>();
		List<File> files = new ArrayList<File>();		
		if(!TextUtils.isEmpty(file)){
			File f = new File(file);
			if(f.exists()){
					files.add(f);
			}
		}
		if(dataid == 0){
			jsonBean.code = 1;
			jsonBean.msg = "处理错误";
			return jsonBean;
		}
		{
			params.put("mn", mn);
			params.put("reason", reason);//举报原因 
			params.put("content", content);//举报详细内容
			params.put("module_id", ""+moduleId);//应用的模块
			params.put("dataid", ""+dataid);//应用的模块的ID
		}
		// Attachments, zero or one of them, are posted under the multipart field name "file".
		jsonBean = Common.postFileJsonBean(context, pageName, params, files, jsonBean,"file");
		return jsonBean;
	}
	
	
	
	 /**
     * 举报
     * @param mn
     * @param pn
     * @param reason
     * @param filereg
     * @param filedriver
     * @return
     */
	@Deprecated
    public PeachJson Peach(String mn, String pn, String reason,String filereg,String filedriver){
    	// Performs no validation. Up to two files are posted, keyed "filereg" and "filedriver",
    	// and a path that is empty or points to a missing file simply drops that entry.
    	PeachJson jsonBean = new PeachJson();
		final String pageName = "contactus/peach";
		Map<String, String> params = new HashMap<String, String>();
		{
			params.put("mn", mn);
			params.put("pn", pn);
			params.put("reason", reason);
		}
		Map<String, File> files = new HashMap<String, File>();
		if(!TextUtils.isEmpty(filereg)){
			File f = new File(filereg);
			if(f.exists()){
				files.put("filereg", f);
			}
		}
		
		if(!TextUtils.isEmpty(filedriver)){
			File f = new File(filedriver);
			if(f.exists()){
				files.put("filedriver", f);
			}
		}
		
		jsonBean = Common.postFileJsonBean(context, pageName,
				params, files, jsonBean);
		return jsonBean;
    }
    /**
     *  意见反馈
     * @param flag
     * @param content
     * @param contact
     * @return
     */
    public BaseJson SubmitFeedback(int flag,String content,String contact){
		BaseJson jsonBean = new BaseJson();
		final String pageName = "contactus/advise";
		// Content and contact are URL-encoded and flag is inserted as is; the body is sent through
		// postJsonBean rather than a GET request.
		String params = "flag=" + flag + "&content=" + HttpUtil.UrlEncode(content) + "&contact="
				+ HttpUtil.UrlEncode(contact);
		return Common.postJsonBean(context, pageName, params,jsonBean);
    }
    
    /**聊天文件上传
     * 
     * 
     * @param voicePath
     *            语音的文件路径
     * @param recordSize
     *            录音的时间
     * @param pics
     *            图片的路径
     * @return
     */
    public ImUploadFlieJson imUploadFlie(String voicePath, int recordSize, String pics){//sdcard/111.jpg
    	ImUploadFlieJson jsonBean = new ImUploadFlieJson();
		final String pageName = "media/upload";
		
		List<File> files = new ArrayList<File>();

		// A non-empty voicePath takes priority: only the voice file is uploaded and pics is
		// ignored. Otherwise pics must pass UFile.isImage and exist on disk.
		if (TextUtils.isEmpty(voicePath) != true) {
			File f = new File(voicePath);
			if (f.exists() == false) {
				jsonBean.code  = 1;
				jsonBean.msg_err = "选择语音不存在！";
				return jsonBean;
			}
			files.add(f);			
		} else {// 上传图片
			if (UFile.isImage(pics) == false) {
				jsonBean.code  = 1;
				jsonBean.msg_err = "不是图片文件.";
				return jsonBean;
			}		
			File f = new File(pics);
			if (f == null || f.exists() == false) {
				jsonBean.code  = 1;
				jsonBean.msg_err = "图片文件不存在.";
				return jsonBean;
			}
			files.add(f);			
		}
		Map<String, String> params = new HashMap<String, String>();
		// recordSize is always sent as "size", including for image uploads. For example, voicePath
		// "" and pics "/sdcard/111.jpg" with recordSize 0 upload the image with size=0.
		params.put("size", recordSize+"");	
		
		jsonBean = Common.postFileJsonBean(context, pageName, params,files, jsonBean,"file");
		return jsonBean;	
    }

}
