/*
 * Lazily created singleton that holds a Context and uses it to start and stop RunService and to
 * cancel a notification by id. getInstance builds the instance from the first Context it receives
 * and afterwards returns that same object. startService and stopService replace the held Context
 * with the application context.
 */
package com.selritra.soj.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 系统通知Service
 * 
 */
public class Notif {
    public static final int nFlag = 1;
    public static boolean isRun = false;
    /**
     * Both values are counts of thousands as written: 5000 and 30 * 1000 = 30000.
     */
    public static int SendDelayedFirst = 5000;//首次发送时间
    public static int SendDelayed = 30 * 1000;//周期发送时间

    private static Notif _instance = null;
    public Context context = null;
    public Activity act = null;

    private Notif(Context _context) {
        context = _context;
    }

    public static Notif getInstance(Context context) {
        // The Context argument matters only on the first call; later calls ignore it.
        if (_instance == null) {
            _instance = new Notif(context);
        }
        return _instance;
    }

    public void startService(Context cxt) {
        // Keeping the application context rather than the caller's stops this long-lived singleton
        // from holding on to an Activity.
        this.context = cxt.getApplicationContext();
        Intent myIntent = new Intent(cxt, RunService.class);
        cxt.startService(myIntent);
    }

    public void stopService(Context cxt) {
        this.context = cxt.getApplicationContext();
        Intent myIntent = new Intent(cxt, RunService.class);
        cxt.stopService(myIntent);
    }

    private void playSound() {
        try {
            Uri notification = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);// get
            // user
            // default
            // notification
            // ring
            // tone
            Ringtone ring = RingtoneManager.getRingtone(context, notification);
            // getRingtone can return null, in which case nothing plays; any exception is only
            // printed.
            if (ring != null) {
                // play as the user set
                ring.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels notification notifId through the held Context; any failure is printed, not thrown.
     */
    public void Clare(int notifId) {
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Activity.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
