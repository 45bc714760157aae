// Stands in for Umeng's register callback: HMApp's gets the device token once PushAgent.enable has registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
