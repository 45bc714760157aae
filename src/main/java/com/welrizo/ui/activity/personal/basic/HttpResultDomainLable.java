/*
 * Reply type for the add-tag request, carrying the newly created tag in data.
 */
package com.welrizo.ui.activity.personal.basic;

import com.welrizo.domain.HttpTagDomain;
import com.welrizo.domain.base.HttpResultDomain;

public class HttpResultDomainLable extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public HttpTagDomain data;
}
