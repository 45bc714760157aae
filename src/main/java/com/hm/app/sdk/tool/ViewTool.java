/*
 * Helpers for pixel conversion, the soft keyboard and click handling. The delayed keyboard call
 * and the double-click listener post work through a Handler made on the calling thread, so they
 * must be set up from a thread with a Looper, normally the main thread.
 */
package com.hm.app.sdk.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

public class ViewTool {

	/**
	 * dp转px, rounded to the nearest pixel.
	 */
	public static int dip2px(Context ct, float dpValue) {
		final float scale = ct.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 3dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 隐藏输入法
	 */
	public static void hideSoftInputFromWindow(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token names the window whose keyboard closes, so any attached view of that
		// window serves.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard of whichever view has the focus; nothing happens when none has.
	 */
	public static void hideSoftInputFromWindow(Activity activity) {
		View v = activity.getCurrentFocus();
		if (v != null) {
			hideSoftInputFromWindow(v);
		}
	}

	/**
	 * 显示输入法: the view takes the focus first.
	 */
	public static void showSoftInput(View v) {
		// The input method shows only for the focused view, so the view is made focusable,
		// including in touch mode, and focused before the request.
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Shows the keyboard after delay milliseconds, once the window is up.
	 */
	public static void showSoftInput(final View v, long delay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftInput(v);
			}
		}, delay);
	}

	public interface OnDoubleClickListener {
		void OnSingleClick(View v);

		void OnDoubleClick(View v);
	}

	/**
	 * A second click within the double-tap timeout counts as a double click; otherwise the single
	 * click is reported once that timeout has passed.
	 */
	public static void setOnDoubleClickListener(View view, final OnDoubleClickListener listener) {
		view.setOnClickListener(new View.OnClickListener() {
			// Per-listener state: the clicks counted since the first click of the current timeout
			// window.
			private int count = 0;
			private final Handler handler = new Handler();

			@Override
			public void onClick(final View v) {
				count++;
				if (count == 1) {
					// Trace: the first click sets count to 1 and schedules this check. A second
					// click inside the timeout makes it 2 and fires OnDoubleClick at once, so the
					// check later sees 2, skips the single click and resets. Further clicks before
					// the reset do nothing.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (count == 1) {
								listener.OnSingleClick(v);
							}
							count = 0;
						}
					}, ViewConfiguration.getDoubleTapTimeout());
				} else if (count == 2) {
					listener.OnDoubleClick(v);
				}
			}
		});
	}
}
