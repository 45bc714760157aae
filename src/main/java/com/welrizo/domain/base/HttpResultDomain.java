/*
 * Result object holding a status, which starts at -1, and a message.
 */
package com.welrizo.domain.base;

import java.io.Serializable;

public class HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public int status = -1;
	public String message;
}
