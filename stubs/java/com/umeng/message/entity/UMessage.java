// Stands in for Umeng's pushed message: HMApp reads its custom payload (a PushDoma JSON string).
package com.umeng.message.entity;

public class UMessage {
	public String custom;

	/**
	 * Umeng's UMessage is built from the pushed JSON; here only the custom text is set.
	 */
	public UMessage(String custom) {
		this.custom = custom;
	}
}
