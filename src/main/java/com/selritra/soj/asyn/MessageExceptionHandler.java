/*
 * Handles uncaught exceptions for the app, holding the Activity it was created with. The
 * constructor fills an ErrorBean with device id, OS release, app version name and phone model,
 * replacing each null with an empty string. uncaughtException stores the stack trace in the same
 * bean and sends it to analytics. It then resets tasks and user data and starts MainActivity
 * before ending the process.
 */
package com.selritra.soj.asyn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.umeng.analytics.MobclickAgent;
import com.selritra.common.bean.UserBean;
import com.selritra.soj.activites.home.MainActivity;
import com.selritra.soj.bean.ErrorBean;
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.utils.ZXHLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MessageExceptionHandler implements Thread.UncaughtExceptionHandler
{

    public static final String ErrorFileName = "soj_error.log";
    private static final String TAG = "UCE";
    private Activity mContext;
    private ErrorBean mErrorBean = null;
    private static MessageExceptionHandler mHandler;

    /**
     * Private, so the only way to get a handler is getInstance.
     */
    private MessageExceptionHandler(Activity context)
    {
        mContext = context;
        mErrorBean = new ErrorBean();
        mErrorBean.sid = 4;
        mErrorBean.imei = "";
        // getDeviceId can return null; the check below turns that into an empty string.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mErrorBean.imei = tm.getDeviceId();
        if (mErrorBean.imei == null)
        {
            mErrorBean.imei = "";
        }
        mErrorBean.systemversion = Build.VERSION.RELEASE;
        if (mErrorBean.systemversion == null)
        {
            mErrorBean.systemversion = "";
        }
        mErrorBean.softversion = getVersionName(mContext);
        if (mErrorBean.softversion == null)
        {
            mErrorBean.softversion = "";
        }
        mErrorBean.phonename = Build.MODEL;
        if (mErrorBean.phonename == null)
        {
            mErrorBean.phonename = "";
        }
    }

    /**
     * Reads the app's version name from its package info. Returns "" if the package lookup fails.
     */
    private String getVersionName(Context context)
    {
        String versionName = "";
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        try
        {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The first Activity passed is kept. Later calls with other activities get the same handler,
     * still bound to that first activity for reporting, finishing others and starting
     * MainActivity.
     */
    public static synchronized MessageExceptionHandler getInstance(Activity context)
    {
        if (mHandler == null)
        {
            mHandler = new MessageExceptionHandler(context);
        }
        return mHandler;
    }

    /**
     * Order: capture the stack trace, report it, clear tasks and user data, finish other
     * activities, start MainActivity, then end the process. If any step throws, the exception is
     * printed and the process still ends.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        try
        {
            // Writes the full stack trace, including causes, into a string, which becomes the
            // error text.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            mErrorBean.error = sw.toString();
            ZXHLog.d(TAG, mErrorBean.error);
            MobclickAgent.reportError(mContext, mErrorBean.error);
            AsynApplication.TaskManager.getInstance().destroy();
            UserBean.clearUserBean();
            // Keeps only the activity this handler was created with and finishes every other
            // tracked activity.
            ActivityManager.getActivityManager().finishAllActivityButSelf(mContext.getLocalClassName());
            Intent it = new Intent(mContext, MainActivity.class);
            mContext.startActivity(it);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // The process ends here, and no earlier default uncaught-exception handler is called by
        // this class.
        System.exit(0);
    }
}
