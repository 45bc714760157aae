// Stands in for Umeng's notification-click handler: HMApp overrides dealWithCustomAction for a tapped push; PushAgent.click calls it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
