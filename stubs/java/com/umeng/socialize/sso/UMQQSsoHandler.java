// Stands in for Umeng social's QQ sign-in handler: ShareTool.addQQ adds it with its app id and key; there is no QQ here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
