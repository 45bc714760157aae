/*
 * Posts one system notification, always under id 20, for push, assistant and chat messages.
 * showPushNotification picks the activity to open from configType and type. It takes sound and
 * vibration from saved settings unless judgeState reports quiet hours, and chooses the texts by
 * type. Chat alerts arrive through showChatNotification, which must store the intent and texts in
 * the static fields before calling showPushNotification with type 3, because that path reads them
 * back. judgeState and isShift test whether now falls in the 22:00 to 8:00 do-not-disturb window.
 */
package com.welrizo.ui.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hm.app.sdk.tool.INotificationHelper;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.welrizo.R;
import com.welrizo.ui.activity.inquiry.InquiryListActivity;
import com.welrizo.ui.activity.logo.LogoActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.message.AssistantActivity;
import com.yuntongxun.ecdemo.common.utils.NotificationUtil;

import java.util.Calendar;

public class NotificationHelper implements INotificationHelper{
	static NotificationHelper helper;
	/**
	 * Set by showChatNotification and read only on the type 3 path, so they hold the latest chat.
	 */
	static Intent intentChat;
	static String tickerInfo;
	static String contentInfo;
	
	public static NotificationHelper getInstatce(){
		if(helper == null)
			helper = new NotificationHelper();
		return helper;
	}
	/**
	 * judgeState reads only the first row, 22:00 to 8:00.
	 */
	private static String[][] timeSubsection = { { "22:00", "8:00" }, { "16:00", "00:00" },
		{ "00:00", "08:00" } };
	
	/**
	 * 显示通知消息
	 * 
	 * @param detailInfo
	 *            通知内容
	 * @param configType
	 *            为1时打开对应界面，否则打开启动页
	 * @param type
	 *            1 推送消息; 2 小助手消息; 3 聊天消息
	 **/
	public static void showPushNotification(Context ct, String detailInfo, int configType, int type) {
		Intent intent = null;

		// 打开对应的界面
		if (configType == 1) {
			if (type == 1) {
				intent = new Intent(ct, InquiryListActivity.class);
				intent.putExtra("args_title", "收到的推送");
			} else if (type == 2) {
				intent = new Intent(ct, AssistantActivity.class);
			} else if (type == 3) {
				intent = intentChat;
			}
		} else {
			intent = new Intent(ct, LogoActivity.class);
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with this intent's.
		PendingIntent pintent = PendingIntent.getActivity(ct, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		int tsync = Notification.DEFAULT_LIGHTS;

		// 判断接受推送的时间并从配置文件中获取声音振动配置值
		boolean vibration = true;
		boolean voice = true;
		if (judgeState(ct, System.currentTimeMillis())) {
			vibration = SharedPreferencesTool.getSharedPreferences(ct, "args_vibration", true);
			voice = SharedPreferencesTool.getSharedPreferences(ct, "args_voice", true);
		} else {
			vibration = false;
			voice = false;
		}

		// 判断声音和振动的值
		if (voice && vibration) {
			// The final vibration flag always equals !voice: voice off with vibration on gives
			// DEFAULT_VIBRATE and true, and in quiet hours both are off, giving DEFAULT_LIGHTS and
			// true.
			tsync = Notification.DEFAULT_ALL;
			vibration = false;
		} else if (voice && !vibration) {
			tsync = Notification.DEFAULT_SOUND;
			vibration = false;
		} else if (!voice && vibration) {
			tsync = Notification.DEFAULT_VIBRATE;
			vibration = true;
		} else if (!voice && !vibration) {
			tsync = Notification.DEFAULT_LIGHTS;
			vibration = true;
		}

		String tickerText = null;
		String contentTitle = null;
		String contentText = null;

		// 通知文字根据类型变化
		if (type == 1) {
			tickerText = "你收到一条推送消息";
			contentTitle = "你收到一条推送消息";
			contentText = "与 " + detailInfo + " 相关的推送消息";
		} else if (type == 2) {
			tickerText = "搜材通小助手";
			contentTitle = "搜材通小助手";
			contentText = detailInfo;
		}else if(type == 3){
			// Type 3 texts come from the static fields; types outside 1 to 3 leave all three texts
			// null.
			tickerText = tickerInfo;
			contentTitle = contentInfo;
			contentText = detailInfo;
		}

		Notification notification = NotificationUtil.buildNotification(ct, R.drawable.ic_welrizo_small, tsync,
				vibration, tickerText, contentTitle, contentText, null, pintent);

		// 当用户点击时清除
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);

		// 推送id为20，只做提醒，显示一条即可，之后更新覆盖
		manager.notify(20, notification);
	}

	@Override
	public void showChatNotification(Context CT, Intent intent,
			String tickerText, String contentTitle, String contentText) {
		intentChat = intent;
		tickerInfo = tickerText;
		contentInfo = contentTitle;
		NotificationHelper.showPushNotification(CT, 
				contentText, 1, 3);
		MainTabActivity.promptInfo();
	}
	
	public static boolean judgeState(Context ct, long current) {

		boolean disturb = false;

		disturb = SharedPreferencesTool.getSharedPreferences(ct, "args_disturb", false);

		// With the setting on, alerts are allowed only outside the window: at 23:30 isShift is
		// true and this returns false, so sound and vibration are turned off.
		if (disturb) {
			boolean shift = isShift(current, timeSubsection[0]);
			return !shift;
		} else {
			return true;
		}
	}

	/**
	 * 判断当前时间是否在时间片中
	 * 
	 * @param currTime
	 * @param timeSlot
	 * @return
	 */
	public static boolean isShift(long currTime, String[] timeSlot) {

		final Calendar tempCalendar = Calendar.getInstance();
		// Start and stop share the date, seconds and milliseconds of currTime; only hour and
		// minute are replaced.
		tempCalendar.setTimeInMillis(currTime);
		String[] tmpArray = timeSlot[0].split(":");
		tempCalendar.clear(Calendar.HOUR_OF_DAY);
		tempCalendar.clear(Calendar.MINUTE);
		tempCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpArray[0]));
		tempCalendar.set(Calendar.MINUTE, Integer.parseInt(tmpArray[1]));

		// 获取开始时间
		long startTime = tempCalendar.getTimeInMillis();

		tmpArray = timeSlot[1].split(":");
		int stopHour = Integer.parseInt(tmpArray[0]);
		int stopMinute = Integer.parseInt(tmpArray[1]);
		// A stop hour of 0 means midnight at the start of the next day, so 16:00 to 00:00 becomes
		// a plain window ending tomorrow.
		if (stopHour == 0) {
			tempCalendar.add(Calendar.DATE, 1);
		}

		tempCalendar.clear(Calendar.HOUR_OF_DAY);
		tempCalendar.clear(Calendar.MINUTE);
		tempCalendar.set(Calendar.HOUR_OF_DAY, stopHour);
		tempCalendar.set(Calendar.MINUTE, stopMinute);

		// 获取结束时间
		long stopTime = tempCalendar.getTimeInMillis();

		// 跨天的时间段（如22:00到8:00）
		if (stopTime <= startTime) {
			// For 22:00 to 8:00, 23:30 and 7:00 are inside and 12:00 is outside; because seconds
			// are copied, a time within the 22:00 minute equals startTime and counts as outside,
			// while the 8:00 minute counts as inside.
			return startTime < currTime || currTime <= stopTime;
		}

		return startTime < currTime && currTime <= stopTime;
	}
	
}
