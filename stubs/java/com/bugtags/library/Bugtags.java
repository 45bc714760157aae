// Stands in for the Bugtags crash and feedback reporter: HMApp starts it with its key, and the base activities pass it resume, pause and every touch. It reports nothing.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

public class Bugtags {
	public static void start(String appKey, Application app, int invocationEvent) {
	}

	public static void setInvocationEvent(int invocationEvent) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
	}
}
