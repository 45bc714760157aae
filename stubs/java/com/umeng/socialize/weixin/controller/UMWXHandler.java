// Stands in for Umeng social's WeChat handler: ShareTool.addWX adds one for chats and one set to Moments; there is no WeChat here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	private boolean toCircle;

	public UMWXHandler(Context ctx, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
	}
}
