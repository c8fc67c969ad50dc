/*
 * Builds and sends personal-center requests for the logged-in user, with one method per server
 * page such as ucenter/info or ucenter/userblack. Each method creates an empty result bean and
 * runs local checks on the static UserBean.uid and on its arguments. On failure it sets code to 1
 * with a msg_err text and returns without sending anything. When the checks pass, it builds a
 * query string or file and parameter maps and passes the bean to a Common get, post or file-post
 * helper, returning what that helper returns. Some pages serve two actions that differ only by GET
 * versus POST.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.selritra.common.bean.UserBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.PeachJson;
import com.selritra.common.bean.usercneter.BlackListUserInfoJson;
import com.selritra.common.bean.usercneter.CollectUserInfoJson;
import com.selritra.common.bean.usercneter.MyMemoryJson;
import com.selritra.common.bean.usercneter.PointChangeJson;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.common.bean.usercneter.PushSetJson;
import com.selritra.common.util.Common;
import com.selritra.common.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心相关请求
 */
public class UserCenterAdo {

	/**
	 * Set once by the constructor and passed unchanged to every Common helper call.
	 */
	private Context context;
	public UserCenterAdo(Context context){
		this.context=context;
	}
	
	/**
	 * 修改用户头像
	 */
	public UserBaseInfo modifyUserIcon(String iconPath){
		UserBaseInfo jsonBean=new UserBaseInfo();
		// A uid of zero or below is treated as not logged in. Every method here except getMyMemory
		// and the two push-setting methods starts with this check.
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		if(TextUtils.isEmpty(iconPath)){
			jsonBean.code=1;
			jsonBean.msg_err="选择图片不存在！";
			return jsonBean;
		}
		
		// The image is uploaded under the part name file0, and the params map stays empty, so the
		// file is the only content sent.
		Map<String, File> files = new HashMap<String, File>(); 
		if(!TextUtils.isEmpty(iconPath)){
			File f=new File(iconPath);
			// A non-empty path that names no existing file fails locally with the same message as
			// an empty path.
			if(!f.exists()){
				jsonBean.code=1;
				jsonBean.msg_err="选择图片不存在！";
				return jsonBean;
			}
			files.put("file0", f);
		}
	
		String pageName="ucenter/icon";
		Map<String, String> params = new HashMap<String, String>(); 
		return Common.postFileJsonBean(context, pageName,params,files,jsonBean);
	}
	
	/**
	 * 修改用户信息（参数为空表示不修改）
	 */
	public BaseJson modifyUserInfo(String nickName,String signature,String driverAge,String tags,String email,String gender){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}

		// The request goes out when at least one of the six fields is non-empty; if all six are
		// empty it fails locally.
		if(TextUtils.isEmpty(nickName) && TextUtils.isEmpty(signature) && TextUtils.isEmpty(driverAge) && TextUtils.isEmpty(tags) && TextUtils.isEmpty(gender) &&TextUtils.isEmpty(email)){
			jsonBean.code=1;
			jsonBean.msg_err="至少填写一项修改的个人信息";
			return jsonBean;
		}
		
		String pageName="ucenter/info";
		//此处字符串进行编码
		String params = "nick_name="+HttpUtil.UrlEncode(nickName)+"&signature="+HttpUtil.UrlEncode(signature)+"&driver_age="+HttpUtil.UrlEncode(driverAge)+"&tags="+HttpUtil.UrlEncode(tags)+"&email="+HttpUtil.UrlEncode(email)+"&gender="+HttpUtil.UrlEncode(gender);
		return Common.postJsonBean(context, pageName, params, jsonBean);
	}

	/**
	 * 修改手机号码
	 */
	public BaseJson changePhoneNumber(String oldNumber,String newNumber){
		// Delegates with an empty rnd, so the body ends in "&rnd=".
		return changePhoneNumber(oldNumber, newNumber,"");
	}
	/**
	 * 修改手机号码
	 */
	public BaseJson changePhoneNumber(String oldNumber,String newNumber,String rnd){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}

		if(TextUtils.isEmpty(oldNumber) || TextUtils.isEmpty(newNumber)){
			jsonBean.code=1;
			jsonBean.msg_err="请填写新旧号码再重试";
			return jsonBean;
		}
		
		// This runs after the emptiness check, so equals is never called on a null oldNumber. Only
		// exact string equality is rejected.
		if(oldNumber.equals(newNumber)){
			jsonBean.code=1;
			jsonBean.msg_err="新旧手机号码相同";
			return jsonBean;
		}
		
		String pageName="ucenter/mobile";
		// rnd is appended as given, while the two numbers are URL-encoded.
		String params="oldmn="+HttpUtil.UrlEncode(oldNumber)+"&mn="+HttpUtil.UrlEncode(newNumber)+"&rnd="+rnd;
		return Common.postJsonBean(context, pageName, params, jsonBean);
	}
	
	/**
	 * 修改繁忙模式
	 */
	public BaseJson isBusy(boolean isBusy){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		
		String pageName="ucenter/isbusy";
		// The flag is sent as an integer: true gives "isbusy=1" and false gives "isbusy=0".
		String params="isbusy="+(isBusy?1:0);
		return Common.postJsonBean(context, pageName, params, jsonBean);
	}
	
	/**
	 * 修改车型
	 */
	public BaseJson AlterCarModel(int  model_id){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		
	
		String pageName="system/changemodel";
		
		// Unlike the other requests here, this one sends the caller's uid explicitly. For example,
		// model_id 3 with uid 42 gives "model_id=3&user_id=42".
		String params="model_id="+model_id+"&user_id="+UserBean.uid;
		
	    return Common.postJsonBean(context, pageName, params, jsonBean);
	}
	
	/**
	 * 取消收藏用户
	 */
	public BaseJson collectCancelUser(int userId){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		
		if(userId<=0){
			jsonBean.code=1;
			jsonBean.msg_err="收藏好友不存在";
			return jsonBean;
		}
			
		String pageName="ucenter/favorites";
		String params="user_id="+userId;
		// Cancelling uses GET on the same ucenter/favorites page that collectUser posts to, so
		// only the HTTP method tells the two actions apart.
		return Common.getJsonBean(context, pageName, params, jsonBean);
	}
	
	/**
	 * 收藏用户
	 */
	public BaseJson collectUser(int userId){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		
		if(userId<=0){
			jsonBean.code=1;
			jsonBean.msg_err="收藏好友不存在";
			return jsonBean;
		}

		String pageName="ucenter/favorites";
		String params="user_id="+userId;
		return Common.postJsonBean(context, pageName, params, jsonBean);
	}
	
	/**
	 * 获取收藏用户列表
	 */
	public CollectUserInfoJson collectUserList(int rid,int currentPage,int pageSize){
		CollectUserInfoJson jsonBean=new CollectUserInfoJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		
		String pageName="ucenter/favoritelist";
		// Paging values are sent unchecked as plain integers. For example, rid 0, page 1 and size
		// 20 give "rid=0&page_cur=1&page_size=20".
		String params="rid="+rid+"&page_cur="+currentPage+"&page_size="+pageSize;
		return Common.getJsonBean(context, pageName, params, jsonBean);
	}
	
	
	/**
	 * 获取用户积分数量
	 */
	public PointInfo getUserPointInfo(){
		PointInfo jsonBean=new PointInfo();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		

		String pageName="ucenter/pointinfo";
		String params="";
		return Common.getJsonBean(context, pageName, params, jsonBean);
	}

	/**
	 * 获取用户积分变化列表
	 */
	public PointChangeJson getUserPointChangeList(int rid,int currentPage,int pageSize,int type){
		PointChangeJson jsonBean=new PointChangeJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		
		String pageName="ucenter/pointlist";
		String params="rid="+rid+"&page_cur="+currentPage+"&page_size="+pageSize+"&type="+type;
		return Common.getJsonBean(context, pageName, params, jsonBean);
	}

	
	/**
	 * 添加到黑名单
	 */
	public BaseJson userAdd2BlackList(int userId){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		
		if(userId<=0){
			jsonBean.code=1;
			jsonBean.msg_err="添加到黑名单的用户不存在";
			return jsonBean;
		}

		String pageName="ucenter/userblack";
		String params="user_id="+userId;
		return Common.postJsonBean(context, pageName, params, jsonBean);
	}
	
	/**
	 * 取消黑名单用户
	 */
	public BaseJson userCancelOnBlackList(int userId){
		BaseJson jsonBean=new BaseJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		
		if(userId<=0){
			jsonBean.code=1;
			jsonBean.msg_err="取消黑名单的用户不存在";
			return jsonBean;
		}
			
		String pageName="ucenter/userblack";
		String params="user_id="+userId;
		// GET on ucenter/userblack removes the block, while userAdd2BlackList posts to the same
		// page.
		return Common.getJsonBean(context, pageName, params, jsonBean);
	}

	/**
	 * 获取黑名单用户列表
	 * @param currentPage 当前页
	 * @param pageSize 每页数量
	 */
	public BlackListUserInfoJson getUserInBlackList(int currentPage,int pageSize){
		BlackListUserInfoJson jsonBean=new BlackListUserInfoJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		
		String pageName="ucenter/userblacklist";
		String params="page_cur="+currentPage+"&page_size="+pageSize;
		return Common.getJsonBean(context, pageName, params, jsonBean);
	}	
	
	/**
	 * 请求验证驾驶证
	 */
	public PeachJson valideDriver(String fileReg,String fileDriver){
		PeachJson jsonBean=new PeachJson();
		if(UserBean.uid<=0){
			jsonBean.code=1;
			jsonBean.msg_err="状态异常，请重新登录";
			return jsonBean;
		}
		
		String pageName="ucenter/infoverify";
		Map<String, String> params = new HashMap<String, String>(); 
		Map<String, File> files = new HashMap<String, File>(); 
		
		// Both images are optional. An empty path is skipped, and a non-empty path to a missing
		// file fails. If both paths are empty, the request is still posted with no files.
		if(!TextUtils.isEmpty(fileReg)){
			File f=new File(fileReg);
			if(!f.exists()){
				jsonBean.code=1;
				jsonBean.msg_err="行驶证图片不存在！";
				return jsonBean;
			}
			files.put("filereg", f);
		}
		if(!TextUtils.isEmpty(fileDriver)){
			File f=new File(fileDriver);
			if(!f.exists()){
				jsonBean.code=1;
				jsonBean.msg_err="驾驶证图片不存在！";
				return jsonBean;
			}
			files.put("filedriver", f);
		}
	    return Common.postFileJsonBean(context, pageName,params,files,jsonBean);
	}
	
	/**
	 * 请求我的备忘录
	 */
	public MyMemoryJson getMyMemory(int page_cur,int page_size){
		// There is no uid check here, so this request is sent even when UserBean.uid is zero or
		// below.
		MyMemoryJson jsonBean=new MyMemoryJson();
		
		String pageName="ucenter/memory";
		String params="page_cur="+page_cur+"&page_size="+page_size;
	    return Common.getJsonBean(context, pageName, params, jsonBean);
	}
	
	/**
	 * 请求设置推送信息
	 */
	public BaseJson setPushSetInfo(int isopen,int reportfav,int reportnear,String report_am,String report_pm){
		BaseJson jsonBean=new BaseJson();
		String pageName="ucenter/push";
		// The two report time strings are concatenated without URL encoding, and the three integer
		// switches go out as numbers.
		String params="isopen="+isopen+"&reportfav="+reportfav+"&reportnear="+reportnear+"&report_am="+report_am+"&report_pm="+report_pm;
	    return Common.postJsonBean(context, pageName, params, jsonBean);
	}
	
	/**
	 * 请求获取推送信息
	 */
	public PushSetJson getPushSetInfo(){
		PushSetJson jsonBean=new PushSetJson();
		String pageName="ucenter/push";
	    // Reads the same ucenter/push page that setPushSetInfo posts to, using GET and a null
	    // parameter string, with no uid check first.
	    return Common.getJsonBean(context, pageName, null, jsonBean);
	}
}
