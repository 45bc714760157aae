// Stand-in for the IM demo's contact record, made from a ClientUser so the chat screens can show a name for an account id.
package com.yuntongxun.ecdemo.ui.contact;

import com.yuntongxun.ecdemo.core.ClientUser;

public class ECContacts {

	private String contactid;
	private String nickname;
	private String portrait;
	private String position;

	public ECContacts(ClientUser user) {
		contactid = user.getUserId();
		nickname = user.getUserName();
		portrait = user.getPortrait();
		position = user.getPosition();
	}

	public String getContactid() {
		return contactid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getPosition() {
		return position;
	}
}
