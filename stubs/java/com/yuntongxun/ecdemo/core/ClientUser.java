// Stand-in for the IM demo's chat user: the account id (the user's mobile), display fields, session fields and login settings.
package com.yuntongxun.ecdemo.core;

import com.yuntongxun.ecsdk.ECInitParams;

/**
 * Keeps an account id and display fields; the app key, token and login type are stored with no
 * getter.
 */
public class ClientUser {

	private String userId;
	private String userName;
	private String portrait;
	private String position;

	public String sessionId;
	public String personalId;

	private String appKey;
	private String appToken;
	private ECInitParams.LoginAuthType loginAuthType;

	public ClientUser(String userId) {
		this.userId = userId;
	}

	public ClientUser(String userId, String userName, String portrait, String position) {
		this.userId = userId;
		this.userName = userName;
		this.portrait = portrait;
		this.position = position;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getPosition() {
		return position;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
		this.loginAuthType = loginAuthType;
	}
}
