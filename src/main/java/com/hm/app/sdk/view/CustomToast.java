/*
 * Keeps one Toast in a static field; each makeText cancels the previous toast before making the
 * next, and the caller still has to call show().
 */
package com.hm.app.sdk.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast that replaces the one before it instead of queueing behind it, so quick messages do
 * not pile up on screen.
 */
public class CustomToast {
	private static Toast mToast;

	public static Toast makeText(Context context, CharSequence text, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, text, duration);
		return mToast;
	}
}
