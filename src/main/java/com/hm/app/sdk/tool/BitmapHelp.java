/*
 * Lazily creates one shared xUtils BitmapUtils in a static field and returns it. Whichever getter
 * runs first fixes its cache path and placeholders, and later calls get that same instance
 * unchanged.
 */
package com.hm.app.sdk.tool;

import android.content.Context;

import com.hm.app.sdk.R;
import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
		
	}

	public static BitmapUtils getBitmapUtils(Context appContext,String diskCachePath,int defaultImgId) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext, diskCachePath);
			// An id of 0 or below sets no loading or failure placeholder here.
			if(defaultImgId >0){
				bitmapUtils.configDefaultLoadingImage(defaultImgId);
				bitmapUtils.configDefaultLoadFailedImage(defaultImgId);
			}
		}
		return bitmapUtils;
	}
	
	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
			bitmapUtils.configDefaultLoadingImage(R.drawable.iv_defalut_image);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.iv_defalut_image);
		}
		return bitmapUtils;
	}
}
