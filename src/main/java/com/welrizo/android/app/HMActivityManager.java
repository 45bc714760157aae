/*
 * A process-wide singleton holds a stack of activities that pages register through addActivity.
 * finishAllActivity and finishToMain finish entries and drop them from the stack. Nothing here
 * removes a page when it is destroyed: finished pages leave the stack only at the next addActivity
 * or through these calls.
 */
package com.welrizo.android.app;

import android.app.Activity;
import android.content.Context;

import com.welrizo.ui.activity.main.MainTabActivity;

import java.util.Stack;

/**
 * Keeps the open pages in the order they were opened. Pages that have finished are dropped when
 * the next one is added.
 */
public class HMActivityManager {

	private static HMActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private HMActivityManager() {
	}

	public static HMActivityManager getActivityManager() {
		if (instance == null) {
			instance = new HMActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Walks from the end so that removing index i does not shift the entries still to be
		// checked.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
			}
		}
		activityStack.add(activity);
	}

	/**
	 * 关闭所有页面
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop, because removing entries inside a for-each over the stack would
		// throw.
		activityStack.clear();
	}

	/**
	 * 回到主页: closes every page except the main tab page, which stays open if it is there.
	 */
	public void finishToMain(Context ct) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (!(activity instanceof MainTabActivity)) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
				activityStack.remove(i);
			}
		}
	}

	/**
	 * 退出应用: closes every page; the caller then ends the process.
	 */
	public void AppExit(Context ct) {
		finishAllActivity();
	}
}
