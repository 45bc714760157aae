// Stands in for the Umeng push agent: HMApp registers its message, notification-click and (un)register callbacks here, MainTabActivity enables push, sends the user's tags and reads the device token. No push service exists here: a run or test hands a message to deliver() or a notification tap to click().
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;

	private Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final TagManager tagManager = new TagManager();
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;
	private IUmengRegisterCallback registerCallback;
	private IUmengUnregisterCallback unregisterCallback;

	private PushAgent() {
	}

	/**
	 * One agent per process. Its context follows the latest caller's application, which is the
	 * context handed to the handlers.
	 */
	public static synchronized PushAgent getInstance(Context ctx) {
		if (instance == null) {
			instance = new PushAgent();
		}
		Context app = ctx.getApplicationContext();
		instance.context = app != null ? app : ctx;
		return instance;
	}

	/**
	 * Does nothing here; Umeng's setDebugMode turns on the SDK's debug logging.
	 */
	public void setDebugMode(boolean debug) {
	}

	/**
	 * Counts an app start with the push service; the stand-in has nothing to count it on.
	 */
	public void onAppStart() {
	}

	/**
	 * Registers this device: the first call makes a token and keeps it where UmengRegistrar
	 * reads it, then the callback (or the one set before) gets the token on the main thread.
	 */
	public void enable(IUmengRegisterCallback given) {
		final IUmengRegisterCallback callback = given != null ? given : registerCallback;
		String id = UmengRegistrar.getRegistrationId(context);
		if (id.length() == 0) {
			// Takes the place of the token Umeng's servers would issue: a random UUID without
			// dashes, kept in the preferences so later calls and runs reuse it.
			id = UUID.randomUUID().toString().replace("-", "");
			context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit().putString(UmengRegistrar.KEY, id).commit();
		}
		final String token = id;
		if (callback != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(token);
				}
			});
		}
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		registerCallback = callback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
		unregisterCallback = callback;
	}

	/**
	 * Hands a received custom message to the registered message handler on the main thread, as
	 * the push service would. Nothing else ever delivers one.
	 */
	public void deliver(final UMessage msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (messageHandler != null) {
					messageHandler.dealWithCustomMessage(context, msg);
				}
			}
		});
	}

	/**
	 * Acts as a tap on a push notification: the registered click handler gets the message on the
	 * main thread.
	 */
	public void click(final UMessage msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (notificationClickHandler != null) {
					notificationClickHandler.dealWithCustomAction(context, msg);
				}
			}
		});
	}
}
