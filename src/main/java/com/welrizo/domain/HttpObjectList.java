/*
 * Extends the common result type with a list of HttpObject nodes as its data payload.
 */
package com.welrizo.domain;

import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpObjectList extends HttpResultDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	public List<HttpObject> data;
	
}
