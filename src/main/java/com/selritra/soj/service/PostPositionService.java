/*
 * Keeps a Baidu LocationClient running and, from a Timer thread, requests a location fix every
 * TEN_MINUS milliseconds, logging the latitude and longitude of each result. onCreate starts the
 * client and prepares a Timer and task without scheduling them. Each onStart cancels the current
 * pair and schedules a fresh task 5 000 ms later. onTaskRemoved and onDestroy cancel the timer,
 * and onDestroy also stops the client.
 */
package com.selritra.soj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selritra.common.util.UDateTime;
import com.selritra.soj.utils.ZXHLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台服务，周期请求定位并记录位置信息
 */
public class PostPositionService extends Service {
	public LocationClient mLocationClient;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * 10 * 1000 = 10 000 ms between location requests.
	 */
	private static final int TEN_MINUS = 10 * 1000;  //请求定位的时间间隔
	Timer timer;
	TimerTask timerTask;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		
		mLocationClient.start();
		
		if (timer != null) {
			timer.cancel(); // 以防万一，启动一个新的定时前取消以前的定时
		}
		// true makes the Timer thread a daemon, so it does not keep the process alive.
		timer = new Timer(true);
		timerTask = new MyTimerTask();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		timerTask.cancel();
		timer.cancel();
		super.onTaskRemoved(rootIntent);
	}

	public void onStart(Intent intent, int startId) {
		// A cancelled Timer cannot be reused, so a new Timer and task are built;
		// MyTimerTask.cancel also ends the previous loop.
		timerTask.cancel();
		timer.cancel();
		timer = new Timer(true);
		timerTask = new MyTimerTask();
		timer.schedule(timerTask, 5*1000);
	}

	@Override
	public void onDestroy() {
		timerTask.cancel();
		timer.cancel();
		mLocationClient.stop();
		super.onDestroy();
		ZXHLog.d("SendPosition", "SendPosition service destory");
	}

	/**
	 * 实现实位回调监听
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				ZXHLog.d("SendPosition", UDateTime.getNow()+"  Latitude : " + location.getLatitude()
						+ "  Longitude : " + location.getLongitude() + "\n" );
			}
		}

	}

	class MyTimerTask extends TimerTask {
		/**
		 * volatile so that a cancel from another thread is seen by the looping timer thread;
		 * TimerTask.cancel alone does not stop a run() already in progress.
		 */
		private volatile boolean running = true;

		@Override
		public boolean cancel() {
			running = false;
			return super.cancel();
		}

		@Override
		public void run() {

			// One scheduled run loops instead of using a periodic schedule; it ends only when
			// cancel clears running or the sleep is interrupted.
			while (running) {
				mLocationClient.requestLocation();
				try {
					Thread.sleep(TEN_MINUS);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}

			}
		}
	}
}
