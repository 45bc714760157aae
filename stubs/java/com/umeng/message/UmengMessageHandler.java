// Stands in for Umeng's message handler: HMApp overrides dealWithCustomMessage to take a pushed custom message; PushAgent.deliver calls it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
