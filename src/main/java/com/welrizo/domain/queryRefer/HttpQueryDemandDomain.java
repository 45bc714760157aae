/*
 * Returns a list of demands, reusing the detail response's inner data type for each item.
 */
package com.welrizo.domain.queryRefer;

import com.welrizo.domain.base.HttpResultDomain;

import java.util.List;

public class HttpQueryDemandDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;

	public List<HttpQueryDemandDetailDomain.HttpQueryDemandData> data;
}
