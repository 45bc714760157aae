/*
 * Repeats the base result's status (starting at -1) and message without extending it, and adds a
 * string data value.
 */
package com.welrizo.domain.base;

import java.io.Serializable;

public class HttpResultUplodeImgDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public int status = -1;
	public String message;
	public String data;
}
