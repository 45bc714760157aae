// Stands in for xUtils 2's BitmapUtils (written from the callers): keeps its cache path and default images; nothing calls a load.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
	final Context context;
	final String diskCachePath;
	int defaultLoadingImage;
	int defaultLoadFailedImage;

	public BitmapUtils(Context context) {
		this(context, null);
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context;
		this.diskCachePath = diskCachePath;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultLoadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultLoadFailedImage = resId;
		return this;
	}
}
