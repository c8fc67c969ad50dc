/*
 * Downloads an APK from the URL in the "update" bundle extra, shows progress in a RemoteViews
 * notification, and opens the installer for the finished file. onStartCommand builds the
 * notification and calls downFile. downFile's thread writes under UFile.CACHE_ROOT and reports to
 * mHandler with message codes: 3 for progress, 2 for done, 4 for failure or exit. mHandler is
 * bound to the thread that created the service, so notification updates and the install run there.
 * onDestroy clears iscon, which ends the copy loop; a download stopped that way deletes its file.
 */
package com.selritra.soj.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selritra.common.util.UFile;
import com.selritra.common.util.UPreference;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {
	private NotificationManager nm;
	private RemoteViews views;
	/**
	 * Written by the download thread and handed to the handler in message 2.
	 */
	private File tempFile = null;
	/**
	 * Set true only when the copy loop ended because iscon was cleared; true makes the file be
	 * deleted instead of installed.
	 */
	private boolean cancelUpdate = false;// 是否取消更新
	/**
	 * Last reported percentage; a progress message goes out only after the value has risen by at
	 * least 5.
	 */
	private int download_precent = 0;// 当前下载进度
	private int notificationId = 1234;
	/**
	 * Cleared by onDestroy and read by the download thread on every loop pass.
	 */
	private boolean iscon = true;

	private PendingIntent contentIntent;// 正在下载的时击中Notification之后的意图
	private Notification.Builder notification;// 通知栏

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no URL, so the service stops at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification.Builder(this);
		notification.setSmallIcon(android.R.drawable.stat_sys_download);
		notification.setTicker(getString(R.string.app_name) + getString(R.string.gen_xin));
		notification.setWhen(System.currentTimeMillis());
		notification.setDefaults(Notification.DEFAULT_LIGHTS);

		views = new RemoteViews(getPackageName(), R.layout.update);
		notification.setContent(views);
		// 点击通知打开主界面
		contentIntent = PendingIntent.getActivity(UpdateService.this, 0, new Intent(this, MainActivity.class), 0);
		notification.setContentIntent(contentIntent);
		nm.notify(notificationId, notification.build());
		// 第一次显示
		mHandler.obtainMessage(3, 0).sendToTarget();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Precondition: the "update" bundle must be present, or this line throws.
			downFile(intent.getBundleExtra("update").getString("updateUrl"), intent.getBundleExtra("update")
					.getString("updateName"));
		} else {
			Toast.makeText(this, R.string.sdcard, Toast.LENGTH_SHORT).show();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/***
	 * 获取通知栏显示下载进度
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 下载完成
			case 2:
				download_precent = 0;
				nm.cancel(notificationId);
				Instanll((File) msg.obj, UpdateService.this);
				UpdateService.this.stopSelf();
				break;
			// 下载中,进度百分比
			case 3:
				views.setTextViewText(R.id.tvProcess, "已下载" + download_precent + "%");
				views.setProgressBar(R.id.pbDownload, 100, download_precent, false);
				notification.setContent(views);
				nm.notify(notificationId, notification.build());
				break;
			// 显示提示
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// 下载失败或退出,取消通知
			case 4:
				nm.cancel(notificationId);
				break;
			// 取消下载,终止服务
			case 5:
				download_precent = 0;
				nm.cancel(notificationId);
				UpdateService.this.stopSelf();
				break;
			}
		}
	};

	/***
	 * 下载文件
	 * 
	 * @param url
	 *            下载连接
	 * @param updateName
	 *            apk文件名称(不含后缀名.apk)
	 */
	private void downFile(final String url, final String updateName) {
		// 开启一个新的线程下载
		new Thread() {
			public void run() {
				InputStream is = null;
				BufferedOutputStream bos = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// HttpEntity reports -1 when the server gives no length; this value is the
					// divisor for the percentage.
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {
						// 判断文件是否存在
						File rootfile = new File(UFile.CACHE_ROOT);
						if (!rootfile.exists() && !rootfile.isDirectory()) {
							rootfile.mkdirs();
						}

						tempFile = new File(rootfile, updateName + ".apk");
						// createNewFile does nothing if the file exists; the FileOutputStream
						// below truncates it either way.
						tempFile.createNewFile();

						BufferedInputStream bis = new BufferedInputStream(is);
						FileOutputStream fos = new FileOutputStream(tempFile);
						bos = new BufferedOutputStream(fos);

						int count = 0;
						byte[] buffer = new byte[1024];
						int read;
						// Ends at end of stream or once iscon or cancelUpdate stops a pass; a
						// block read just before that check is not written.
						while ((read = bis.read(buffer)) != -1 & !cancelUpdate & iscon) {
							bos.write(buffer, 0, read);
							count += read;
							// Example: 52300 of 1046000 bytes gives 5.0, cast to 5; with
							// download_precent at 0 the rise of 5 sends an update.
							int precent = (int) (((double) count / length) * 100);

							// 更新进度
							if (precent - download_precent >= 5) {
								download_precent = precent;
								mHandler.obtainMessage(3, download_precent).sendToTarget();
							}
						}
						// A loop ended by onDestroy sends message 4 and marks the download
						// cancelled, so the file is deleted below.
						if (!iscon) {
							mHandler.obtainMessage(4, "退出程序").sendToTarget();
							cancelUpdate = true;
						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
					}

					if (!cancelUpdate) {
						mHandler.obtainMessage(2, tempFile).sendToTarget();
					} else {
						tempFile.delete();
					}

				} catch (Exception e) {
					// On any exception both streams go through UFile.close and message 4 removes
					// the notification.
					UFile.close(bos);
					UFile.close(is);
					// 下载失败,取消通知
					mHandler.obtainMessage(4, "下载更新文件失败").sendToTarget();
				}
			};
		}.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Stops the copy loop at its next check; it does not interrupt a read that is blocked.
		iscon = false;
		super.onDestroy();
	}

	/****
	 * 安装下载后的apk文件
	 * 
	 * @param file
	 */
	private void Instanll(File file, Context context) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// NEW_TASK is needed because this starts an Activity from a Service context; the APK MIME
		// type routes the file to the package installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		UPreference.putBoolean(context, "isfirst", true);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
