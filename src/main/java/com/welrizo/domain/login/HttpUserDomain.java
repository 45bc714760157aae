/*
 * Base result whose payload is a single User in data.
 */
package com.welrizo.domain.login;

import com.welrizo.database.table.User;
import com.welrizo.domain.base.HttpResultDomain;

public class HttpUserDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public User data;
}
