/*
 * Extends the common result type with a list of HttpTendencyDomain price points as its data
 * payload.
 */
package com.welrizo.domain;

import com.welrizo.domain.base.HttpResultDomain;

import java.util.List;

public class HttpTendencyListDomain  extends HttpResultDomain{
	
	private static final long serialVersionUID = 1L;
	
	public List<HttpTendencyDomain> data;

}
