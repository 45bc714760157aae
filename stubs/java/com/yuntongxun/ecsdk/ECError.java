// Stand-in for the IM SDK's error object, which the connect listener receives on a failed or lost login.
package com.yuntongxun.ecsdk;

public class ECError {

	public int errorCode;
	public String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
