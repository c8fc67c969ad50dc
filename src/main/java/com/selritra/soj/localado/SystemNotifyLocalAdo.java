/*
 * Keeps system notifications as a single JSON array string in preferences under "sys_notify". add
 * reads the whole list, inserts the new item at index 0 and writes the full array back, so the
 * stored order is newest first. get parses the stored string, or "[]" when unset, into a new
 * ArrayList.
 */
package com.selritra.soj.localado;

import android.content.Context;

import com.selritra.common.bean.c.SystemNotify;
import com.selritra.common.util.Common;
import com.selritra.common.util.UPreference;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

public class SystemNotifyLocalAdo{
    public static final String SYSTEM_NOTIFY = "sys_notify";


    /**
     * A null notify is ignored: the list is still read, but nothing is written.
     */
    public static void add(Context context,SystemNotify notify){
        List<SystemNotify> notifies=get(context);
        if(notify!=null) {
            notifies.add(0,notify);
            String notifyJsonar= Common.bean2Json(notifies);
            UPreference.putString(context, SYSTEM_NOTIFY, notifyJsonar);
            ZXHLog.d("888", "System Notify save : "+notifyJsonar);
        }
    }

    public static List<SystemNotify> get(Context context){
        String nofify= UPreference.getString(context,SYSTEM_NOTIFY, "[]");
        // The empty array only tells json2Bean which array type to build.
        SystemNotify[] arr=new SystemNotify[0];
        SystemNotify[] notifiesarr=Common.json2Bean(nofify,arr);
        List<SystemNotify> notifies=parseArray(notifiesarr);
        return notifies;
    }

    private static List<SystemNotify> parseArray(SystemNotify[] arr) {
        List<SystemNotify> notifiesarr=new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            SystemNotify co=arr[i];
            notifiesarr.add(co);
        }
        return notifiesarr;
    }

}
