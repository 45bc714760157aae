/*
 * Copies a URL into a file on a new thread per request and reports progress through a notification
 * under the caller's id, ending with a done or failed message. The shared download list marks
 * addresses in flight. downNewFile adds the url before it starts the thread, and the thread
 * removes it when it ends, whatever the outcome. The static methods need only HMApp's context, not
 * a running service.
 */
package com.welrizo.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.welrizo.android.app.HMApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Started with the app. Downloads run on their own threads; the notification shows their
 * progress.
 */
public class DownloadService extends Service {

	/** 正在下载的地址 */
	public static final List<String> download = Collections.synchronizedList(new ArrayList<String>());

	private static final String CHANNEL = "download";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 下载文件: fetches url into path on a worker thread, with a notification under notifyId
	 * titled title. An address already being fetched is not fetched again.
	 */
	public static void downNewFile(final String url, final String path, final int notifyId, final String title) {
		if (download.contains(url)) {
			return;
		}
		// Added on the calling thread before the worker starts, so a repeat call made right after
		// still finds it.
		download.add(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					// -1 when the server sends no length. Then percent stays 0 and only one "0%"
					// update is shown.
					long total = conn.getContentLength();
					File file = new File(path);
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long done = 0;
						int shown = -1;
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
							done += len;
							// The notification is updated every 5 percent.
							int percent = total > 0 ? (int) (done * 100 / total) : 0;
							// Updates come in buckets of 5. With total 1000, done 120 gives 12%,
							// which is bucket 2, and the next update comes at 150 bytes (15%).
							if (percent / 5 != shown) {
								shown = percent / 5;
								showNotification(notifyId, title, "正在下载 " + percent + "%");
							}
						}
					} finally {
						out.close();
						in.close();
					}
					// Reached only when every read and write and both closes succeeded.
					ok = true;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					// Removed in finally, so a download that failed can be requested again.
					download.remove(url);
				}
				showNotification(notifyId, title, ok ? "下载完成" : "下载失败");
			}
		}).start();
	}

	private static void showNotification(int notifyId, String title, String text) {
		Context ct = HMApp.getContext();
		NotificationManager nm = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a channel is required. Creating it again with the same id on every update
		// does not add a second one.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(ct, CHANNEL);
		} else {
			builder = new Notification.Builder(ct);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title).setContentText(text);
		// Posting with the same notifyId replaces the previous notification.
		nm.notify(notifyId, builder.build());
	}
}
