package com.hm.app.sdk.view5;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewTool {

	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/*
	 兼容 API 17 以下版本的 View.generateViewId();
	 */
	public static int generateViewId() {

		// View.generateViewId() exists only from API 17, so older versions draw ids from a local
		// counter.
		if (Build.VERSION.SDK_INT < 17) {
			for (; ; ) {
				final int result = sNextGeneratedId.get();
				// Keep generated IDs within 0x00FFFFFF.
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
				// If another thread advanced the counter first, compareAndSet fails and the loop
				// retries, so each call returns a distinct id in 1..0x00FFFFFF.
				if (sNextGeneratedId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		} else {
			return View.generateViewId();
		}
	}
}
