/*
 * Hands push messages to HMApp.mPushAgent and then runs the notification service the app starts
 * for them. Each test checks the main screen's header texts and counts, the notification under id
 * 20, and the screen its content intent opens. onTop() fakes the running task before delivery,
 * because whether this app's package is on top decides which screen the notification opens. The
 * sequence for each message is onTop, then deliver, then shown.
 */
package com.welrizo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.umeng.message.entity.UMessage;
import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.account.Steps;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.service.ObserveActivityService;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.ui.activity.inquiry.InquiryListActivity;
import com.welrizo.ui.activity.logo.LogoActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.message.AssistantActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Push messages handed to the push stand-in: the message header, badge and notification. */
public class PushTest extends AppTestCase {

	static final String PHONE = "13800000015";

	/**
	 * Builds a message with time, type (1 and 2 are used below) and data. The text is inserted
	 * unescaped, so it must contain no quote or backslash.
	 */
	private static String push(int type, String text) {
		return "{\"time\":" + System.currentTimeMillis() + ",\"type\":" + type
				+ ",\"data\":{\"push\":\"" + text + "\",\"pushMaterialType\":\"SBS改性沥青防水卷材\"}}";
	}

	/** Says which activity is on top of the running task, as ActivityManager tells the app. */
	private static void onTop(String packageName) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The top and base activity share the package given, with ".Top" appended as the class
		// name.
		task.topActivity = new ComponentName(packageName, packageName + ".Top");
		task.baseActivity = task.topActivity;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Delivers the message and runs the notification service the app starts for it. The service's
	 * worker, whose debug loop never ends, is stopped first: only the push handling runs.
	 */
	private static void deliver(String json) {
		HMApp.mPushAgent.deliver(new UMessage(json));
		idleFor(1000);
		Application app = RuntimeEnvironment.getApplication();
		// Drains every service started so far. Only intents whose "umeng" extra equals "umeng" run
		// ObserveActivityService; the others are just taken off the queue.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if ("umeng".equals(i.getStringExtra("umeng"))) {
				ServiceController<ObserveActivityService> service = Robolectric.buildService(ObserveActivityService.class, i).create();
				((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).quit();
				service.startCommand(0, 1);
			}
		// Runs the main-thread work the service posted, such as header updates.
		idleFor(0);
	}

	private static Notification shown() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Application.NOTIFICATION_SERVICE);
		// Both message types are looked up under id 20. A new notification replaces the last one
		// with the same id, which is why the last check cancels all of them first.
		return shadowOf(nm).getNotification(20);
	}

	@Test
	public void pushUpdatesHeaderAndItsNotificationOpensReceivedPushes() throws Exception {
		Steps.savedUser(PHONE, "孙工");
		// an inquiry sent before this start, as InquiryAddActivity saves it
		SharedPreferencesTool.setEditor(RuntimeEnvironment.getApplication(), PathUtil.SP_PUSH_FROM, "防水卷材");
		MainTabActivity main = (MainTabActivity) Steps.startApp();
		assertEquals("防水卷材", ((TextView) main.findViewById(R.id.tv_pushFromInfo)).getText().toString());
		onTop(main.getPackageName());
		// Type 1 fills the push header with the text, sets its count to 1 and shows the red dot.
		deliver(push(1, "SBS卷材 3 家报价"));
		assertEquals("SBS卷材 3 家报价", ((TextView) main.findViewById(R.id.tv_pushToInfo)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_pushToCode)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_prompt).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_pushToCode).getVisibility());
		Notification n = shown();
		assertEquals("与 SBS改性沥青防水卷材 相关的推送消息", n.extras.getString(Notification.EXTRA_TEXT));
		// The content intent is sent as a tap on the notification would send it.
		n.contentIntent.send();
		assertEquals("收到的推送", Steps.started(InquiryListActivity.class).getStringExtra("args_title"));
		// opening the message tab clears the red dot
		Screen.click(main, R.id.rb_4th);
		assertEquals(View.GONE, main.findViewById(R.id.iv_prompt).getVisibility());
	}

	@Test
	public void assistantMessageOpensAssistantOrInBackgroundTheApp() throws Exception {
		Steps.savedUser(PHONE, "孙工");
		MainTabActivity main = (MainTabActivity) Steps.startApp();
		onTop(main.getPackageName());
		String json = push(2, "您的报价已被查看");
		deliver(json);
		assertEquals("您的报价已被查看", ((TextView) main.findViewById(R.id.tv_assistantInfo)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_assistantCode)).getText().toString());
		// The assistant message is kept in preferences as the raw json that was delivered.
		assertEquals(json, SharedPreferencesTool.getSharedPreferences(main, PathUtil.SP_PUSH_ASSISTAN_INFO, ""));
		Notification n = shown();
		assertEquals("搜材通小助手", n.extras.getString(Notification.EXTRA_TITLE));
		n.contentIntent.send();
		Steps.started(AssistantActivity.class);
		// while another app is on top, the notification opens this app from its start
		onTop("com.android.launcher");
		deliver(push(2, "又一条"));
		shown().contentIntent.send();
		// With another package on top, the notification starts LogoActivity instead of
		// AssistantActivity.
		Steps.started(LogoActivity.class);
		// a tap the push service reports itself shows the raw message
		HMApp.mPushAgent.click(new UMessage(json));
		idleFor(0);
		assertEquals(json, Screen.toast());
		// with new-message alerts off, no notification
		((NotificationManager) main.getSystemService(Application.NOTIFICATION_SERVICE)).cancelAll();
		// The alerts preference is written under the key "args_new_alerts", and false turns
		// notifications off.
		SharedPreferencesTool.setEditor(main, "args_new_alerts", false);
		deliver(push(2, "again"));
		assertNull(shown());
	}
}
