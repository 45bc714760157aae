/*
 * Reads the display height in pixels once, when constructed.
 */
package com.hm.app.sdk.view.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's display in pixels.
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = activity.getResources().getDisplayMetrics();
		// The height is taken once, so a later rotation does not change it.
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
