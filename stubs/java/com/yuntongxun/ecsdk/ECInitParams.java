// Stand-in for the IM SDK's login parameters: only the login mode and auth type that IMTool passes.
package com.yuntongxun.ecsdk;

public class ECInitParams {

	public enum LoginMode {
		FORCE_LOGIN
	}

	public enum LoginAuthType {
		NORMAL_AUTH
	}
}
