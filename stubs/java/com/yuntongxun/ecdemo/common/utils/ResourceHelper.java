// Stand-in for the IM demo's resource helper: VoiceHelper loads button backgrounds by drawable id.
package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceHelper {

	public static Drawable getDrawableById(Context context, int resId) {
		if (context == null) {
			return null;
		}
		return context.getDrawable(resId);
	}
}
