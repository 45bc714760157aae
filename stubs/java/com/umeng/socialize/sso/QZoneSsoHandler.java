// Stands in for Umeng social's Qzone sign-in handler: ShareTool.addQzone adds it with its app id and key; there is no Qzone here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
