/*
 * Shows short toast messages and skips them when the context is null. ShowTask posts the toast to
 * the main thread, so any thread can call it. The two Show overloads build and show the toast at
 * once on the calling thread.
 */
package com.selritra.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UMessage {

    /**
     * 异步显示操作提示信息
     *
     * @param context
     * @param content
     */
    public static void ShowTask(Context context, final String content) {
        if (context != null) {
            final Context mContext = context;
            // A Handler on the main Looper runs the Runnable on the UI thread, where Toast must be
            // created and shown.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {

                    Toast toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    /**
     * 显示操作提示信息
     *
     * @param context 上下文
     * @param content 提示内容
     */
    public static void Show(Context context, String content) {
        // Unlike ShowTask, this runs on the caller's thread, so callers off the UI thread should
        // use ShowTask.
        if (context != null) {
            Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 显示操作提示信息
     *
     * @param context 上下文
     * @param resid   提示内容
     */
    public static void Show(Context context, int resid) {
        if (context != null) {
            Toast toast = Toast.makeText(context, resid, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
