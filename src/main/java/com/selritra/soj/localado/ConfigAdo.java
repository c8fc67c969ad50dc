/*
 * Keeps small app and per-user settings as strings in SynFile storage, each under a dot-prefixed
 * key. The token, CTrip verify message and CTrip record keys end with the current user id, so each
 * user keeps a separate copy; the uid and server config keys do not. The CTrip readers and the
 * server config reader substitute "{}" when nothing is stored and parse it with
 * Common.getSimpleJsonBean. The CTrip readers fall back to a fresh bean when parsing yields null.
 * The deprecated status methods write "true" or "false" under one flag key and log how long each
 * call takes.
 */
package com.selritra.soj.localado;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ctrip.CTripNotifyJson;
import com.selritra.common.util.Common;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.bean.ServerConfig;
import com.selritra.soj.utils.ZXHLog;

import java.util.Iterator;
import java.util.List;

public class ConfigAdo {
	/**是否手动杀死app标记文件*/
	private static final String APP_DESTORY =".doom";
	
	/**
	 * Stored without a user suffix, so every user shares one server address and port.
	 */
	private static final String APP_SERVERCONFIG = ".serverconfig";
	/**当前登录用户信息*/
	private static final String UID = ".uid";
	/**当前登录用户的token信息*/
	private static final String TOKEN = ".token";
	/**
	 * The current user id is appended to these prefixes, giving each user a separate CTrip message
	 * and record.
	 */
	private static final String CTRIP_VERIFYMSG = ".ctrip_verifymsg";
	private static final String CTRIP_LOCALRECORD = ".ctrip_localrecord";
	/**
	 * UID + 0 concatenates to the fixed key ".uid0", which does not depend on the user, so the id
	 * can be read back before any user is known.
	 */
	public static void saveUid(Context mContext, int cuid) {
		SynFile.saveStr(mContext, "" + cuid, UID + 0);
	}

	public static String getUid(Context mContext) {
		String cuid = SynFile.getStr(mContext,UID + 0);
		return cuid;
	}

	/**
	 * The key suffix here comes from the UserBean.uid field, while getToken builds it with
	 * UserBean.GetUid(mContext); a token is found again only when both give the same id.
	 */
	public static void saveToken(Context mContext, String token) {
		SynFile.saveStr(mContext, token, TOKEN + UserBean.uid);
	}

	public static String getToken(Context mContext) {
		String token = SynFile.getStr(mContext,TOKEN + UserBean.GetUid(mContext));
		return token;
	}

	// CTrip
	public static void saveCTripVerifyMsg(Context mContext, String verifyMsg) {
		SynFile.saveStr(mContext, verifyMsg, CTRIP_VERIFYMSG + UserBean.uid);
	}
	/**
	 * Never returns null: with nothing stored, "{}" is parsed, and a null parse result is replaced
	 * by an empty bean.
	 */
	public static CTripNotifyJson getCTripVerifyMsg(Context mContext){
		CTripNotifyJson bean = new CTripNotifyJson();
		String json = SynFile.getStr(mContext, CTRIP_VERIFYMSG + UserBean.uid);
		if (TextUtils.isEmpty(json)) {
			json = "{}";
		}
		bean = Common.getSimpleJsonBean(json, bean);
		if(null == bean){
			bean = new CTripNotifyJson();
		}
		return bean;
	}
	public static void saveCTripRecord(Context mContext, String verifyMsg) {
		SynFile.saveStr(mContext, verifyMsg, CTRIP_LOCALRECORD + UserBean.GetUid(mContext));
	}
	
	public static CTripLocalRecord getCTripRecord(Context mContext){
		CTripLocalRecord bean = new CTripLocalRecord();
		String json = SynFile.getStr(mContext, CTRIP_LOCALRECORD + UserBean.GetUid(mContext));
		if (TextUtils.isEmpty(json)) {
			json = "{}";
		}
		bean = Common.getSimpleJsonBean(json, bean);
		if(null == bean){
			bean = new CTripLocalRecord();
		}
		return bean;
	}
	
	// ServerConfig 
	public static void saveServerConfig(Context mContext, String server, int port){
		ServerConfig bean = new ServerConfig();
		bean.server = server;
		bean.port = port;
		
		// The bean's toString output is what getServerConfig later parses as JSON, so that output
		// must stay in a form getSimpleJsonBean accepts.
		SynFile.saveStr(mContext, bean.toString(), APP_SERVERCONFIG);
	}
	
	public static ServerConfig getServerConfig(Context mContext){
		ServerConfig bean = new ServerConfig();
		String json = SynFile.getStr(mContext, APP_SERVERCONFIG);
		if (TextUtils.isEmpty(json)) {
			json = "{}";
		}
		// The parse result is returned as is, with no fresh-bean fallback as in the CTrip readers.
		bean = Common.getSimpleJsonBean(json, bean);
		return bean;
	}
	
	
	/**
	 * @param mContext
	 */
	@Deprecated
	public static void appManualDestory(Context mContext){
		// Measures the write in milliseconds and logs the elapsed time at debug level.
		long initTime = System.currentTimeMillis();
		SynFile.saveStr(mContext, "true", APP_DESTORY);
		
		long afterTime = System.currentTimeMillis();
		ZXHLog.d("111", "写入文件操作耗时: " + (afterTime - initTime) +" 毫秒");
	}
	
	/**
	 * @param mContext
	 */
	@Deprecated
	public static void appKeepALive(Context mContext){
		long initTime = System.currentTimeMillis();
		SynFile.saveStr(mContext, "false", APP_DESTORY);
		
		long afterTime = System.currentTimeMillis();
		ZXHLog.d("111", "写入文件操作耗时: " + (afterTime - initTime) +" 毫秒");
	}
	
	/**
	 * @param mContext
	 * @return true app在后台   false app在前台
	 */
	@Deprecated
	public static boolean getAppStatus(Context mContext){
		long initTime = System.currentTimeMillis();
		// The answer comes from the live process list, not from the flag that setAppStatus and the
		// other writers store.
		boolean boo = isAppInBackground(mContext);
		
		long afterTime = System.currentTimeMillis();
		ZXHLog.d("111", "获取文件操作耗时: " + (afterTime - initTime) +" 毫秒");
		return boo;
	}
	
	/**
	 * @param mContext
	 * @param status true app在后台   false app在前台
	 */
	@Deprecated
	public static void setAppStatus(Context mContext, boolean status){
		long initTime = System.currentTimeMillis();
		
		// Stored as the text "true" or "false", the same values the two other writers use for this
		// key.
		SynFile.saveStr(mContext, Boolean.toString(status), APP_DESTORY);
		
		long afterTime = System.currentTimeMillis();
		ZXHLog.d("111", "写入文件操作耗时: " + (afterTime - initTime) +" 毫秒");
	}
	
	/**
     * 判断某一应用是否正在运行
     * Android中的每个应用都是一个独立的进程，其中可能包含多个服务和组件。
     * 所以我们在判断一个应用是否在运行的时候通常是看这个应用的进程是否在运行。
     * Android提供了ActivityManager.getRunningAppProcesses()方法，
     * 它可以获取到当前正在运行的应用进程列表，其中每一项为ActivityManager.RunningAppProcessInfo
     *
     * @param context     Context
     * @return 是否在后台（进程列表不可用时返回false）
     */
    private static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String pkgName = context.getPackageName();

        // When the list is null, the app is reported as in the foreground (false).
        List<ActivityManager.RunningAppProcessInfo> lstProcs = am.getRunningAppProcesses();
        if (lstProcs == null) {
            return false;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = lstProcs.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo proc = iterator.next();
            // Only a process whose name equals the package name and whose importance is
            // IMPORTANCE_FOREGROUND counts as foreground; any other importance, or no matching
            // process, yields true.
            if (proc.processName.equals(pkgName)
                    && proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }

        return true;
    }
}
