/*
 * Base result whose only payload is one string in data.
 */
package com.welrizo.domain.login;

import com.welrizo.domain.base.HttpResultDomain;

public class HttpRegisterCodeDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public String data;
}
