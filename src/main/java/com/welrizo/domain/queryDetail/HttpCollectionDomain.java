/*
 * Response wrapper that adds one count object as its data payload to the shared result fields.
 */
package com.welrizo.domain.queryDetail;

import com.welrizo.domain.HttpCountDomain;
import com.welrizo.domain.base.HttpResultDomain;

public class HttpCollectionDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public HttpCountDomain data;
}
