/*
 * Serializable pair of a status flag and an integer count.
 */
package com.welrizo.domain;

import java.io.Serializable;

public class HttpCountDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean status;
	public int count;
}
