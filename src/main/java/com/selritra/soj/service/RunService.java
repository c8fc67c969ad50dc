/*
 * A started service whose only job is to mirror its lifetime in the static flag Notif.isRun.
 */
package com.selritra.soj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 系统通知服务：由 Notif 启停，运行期间 Notif.isRun 为 true。
 */
public class RunService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		Notif.isRun = true;
	}

	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy so the flag drops as soon as teardown begins.
		Notif.isRun = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
}
