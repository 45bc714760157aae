/*
 * Result wrapping a single activity item rather than a list.
 */
package com.welrizo.domain.queryBlog;

import com.welrizo.domain.base.HttpResultDomain;

public class HttpActiveDataDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;

	public HttpActiveDomain.HttpActiveData data;
}
