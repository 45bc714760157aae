// Stands in for Umeng's unregister callback: HMApp sets one on PushAgent; nothing unregisters here.
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
