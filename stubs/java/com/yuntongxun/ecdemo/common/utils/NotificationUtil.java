// Stand-in for the IM demo's notification builder that NotificationHelper hands icon, alert defaults, texts and intent.
package com.yuntongxun.ecdemo.common.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationUtil {

	/**
	 * @param defaults Notification.DEFAULT_* flags
	 * @param noSound  NotificationHelper passes true exactly when its defaults carry no sound
	 * @param largeIcon may be null
	 */
	@SuppressWarnings("deprecation")
	public static Notification buildNotification(Context ct, int icon, int defaults, boolean noSound,
			String tickerText, String contentTitle, String contentText, Bitmap largeIcon, PendingIntent intent) {
		Notification.Builder builder = new Notification.Builder(ct)
				.setSmallIcon(icon)
				.setDefaults(defaults)
				.setTicker(tickerText)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(intent)
				.setWhen(System.currentTimeMillis());
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		if (noSound) {
			builder.setSound(null);
		}
		return builder.build();
	}
}
