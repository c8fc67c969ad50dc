/*
 * Keeps the logged-in user's profile in static fields shared by all callers, and mirrors uid,
 * token and the current chat ids into UPreference. fillUserBean copies a LoginRespInfo into these
 * fields and stores uid and token. clearUserBean resets most fields in memory only. The uid and
 * chat getters return a cached value when it is set and otherwise read the stored one.
 */
package com.selritra.common.bean;

import android.content.Context;

import com.selritra.common.util.UPreference;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.ZXHLog;

public class UserBean {
	public static int uid = 0;
	public static String nick = "";
	public static String token = "";
	public static String mn = "";
	public static String pn = "";
	public static String face = "";
	public static String smallface = "";
	public static String signature = "";
	public static String tags = "";
	public static int gender = 1;
	public static String email = "";
	public static String vcolor = "";
	public static String driver_age = "";
	public static String model_name = "";
	public static int identity  = 1;
	public static int is_verify  = 0;
	
	// 0:司机 1：乘客
	public static int driver_type = 0;
	
	/**
	 * Seconds to add to local time to get server time, set by fillUserBean: a server tm of 1000
	 * with local 990 gives 10. It is reset to 0 by clearUserBean.
	 */
	public static long tmDiff = 0;
	
	/**
	 * A value of 0 means unset, so GetChatingUser and GetChatingGroup fall back to storage.
	 */
	public static int chatingUser = 0;
	public static int chatingGroup = 0;
	
	public static String invite_code = "";
	public static int scores = 0;
	public static int flowers = 0;
	public static int mentals = 0;
	
	//获取当前登录用户的id
	public static int GetUid(Context context) {
		// Only a positive cached uid is returned directly; 0 or a negative value reads the stored
		// uid, which defaults to 0.
		if (uid >= 1){
			return uid;
		}
		return UPreference.getInt(context, "uid", 0);
	}
	
	//保存当前登录用户的id
	public static void SetUid(Context context, int uid) {
		// Writes storage only and leaves the static uid unchanged, so GetUid keeps returning a
		// positive cached value even after a different one is stored.
		UPreference.putInt(context, "uid", uid);
	}
	
	/**
	 * Always reads storage and ignores the static token field.
	 */
	public static String GetToken(Context context) {
		return UPreference.getString(context, "token", "");
	}
	
	//保存当前登录用户的token
	public static void SetToken(Context context, String token) {
		UPreference.putString(context, "token", token);
	}
	
	//获取当前正在聊天的用户
	public static int GetChatingUser(Context context) {
		if (chatingUser != 0){
			return chatingUser;
		}
		return UPreference.getInt(context, "chatingUser", 0);
	}
	public static int GetChatingGroup(Context context) {
		if (chatingGroup != 0){
			return chatingGroup;
		}
		return UPreference.getInt(context, "chatingGroup", 0);
	}	
	
	//保存当前正在聊天的用户
	public static void SetChatingUser(Context context, int id) {
		// Updates the cache and storage together, so the getter returns id at once. Passing 0
		// clears the cache and makes the getter read storage, which now also holds 0.
		chatingUser = id;
		UPreference.putInt(context, "chatingUser", id);
	}
	
	public static void SetChatingGroup(Context context, int id) {
		chatingGroup = id;
		UPreference.putInt(context, "chatingGroup", id);
	}	
	
	
	/**
	 * Resets profile fields in memory; gender becomes 0. identity, is_verify, driver_type,
	 * invite_code, the counters and the chat ids keep their values, and nothing stored through
	 * UPreference is removed.
	 */
	public static void clearUserBean(){
		face = "";
		mn = "";
		nick = "";
		pn = "";
		smallface = "";
		token = "";
		uid = 0;
		signature = "";
		tags = "";
		gender = 0;
		email = "";
		vcolor = "";
		driver_age = "";
		model_name = "";
		tmDiff = 0;
	}
	
	/**
	 * info must be non-null.
	 */
	public static void fillUserBean(Context context, LoginRespInfo info){
		face = info.user_pic;
		mn = info.mn;
		// A null pn, or one equal to "null" in any case, becomes "" before upper-casing, so "null"
		// gives "" and "ab1" gives "AB1".
		if(info.pn == null || info.pn.equalsIgnoreCase("null"))info.pn="";
		pn = info.pn.toUpperCase();
		nick = info.nick_name;
		smallface = info.user_pic;
		token = info.authkey;
		uid = info.suid;
		
		// Stores uid and authkey through SetUid and SetToken, then again through ConfigAdo, after
		// the static fields above are set, so both GetUid and GetToken return the new values.
		SetUid(context, info.suid);
		SetToken(context, info.authkey);
		ConfigAdo.saveToken(context, info.authkey);
		
		signature = info.signature;
		tags = info.tags;
		gender = info.gender;
		email = info.email;
		vcolor = info.vcolor;
		driver_age = info.driver_age;
		model_name = info.model_name;
    	identity = info.identity;
        is_verify = info.is_verify;        
        
        //计算服务器时间和本地时间的差值
        tmDiff = info.tm - System.currentTimeMillis() / 1000;

    	driver_type = info.driver_type;
    	
        invite_code = info.invite_code;
		// Logs the raw server tm next to local seconds so the tmDiff result can be checked.
		ZXHLog.d("888","Server : " + info.tm + "  Local : " + System.currentTimeMillis() / 1000); 
	}	
}
