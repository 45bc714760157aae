// Stands in for Umeng social's share entity: handed to SnsPostListener.onComplete, which the callers do not read.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
