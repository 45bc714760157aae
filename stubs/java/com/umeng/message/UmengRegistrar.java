// Stands in for Umeng's registrar: MainTabActivity reads this device's push token here to upload it; the token is the one PushAgent.enable made, or "" before that.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	static final String PREFS = "umeng_push";
	static final String KEY = "registration_id";

	public static String getRegistrationId(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}
}
