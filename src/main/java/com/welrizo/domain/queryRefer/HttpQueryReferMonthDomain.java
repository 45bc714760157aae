/*
 * Response body whose data lists period numbers. getData returns the list itself, or null if it
 * was never set.
 */
package com.welrizo.domain.queryRefer;

import com.welrizo.domain.base.HttpResultDomain;

import java.util.List;

/**
 * The periods of one year that have information prices: month numbers, 0 for the whole year.
 */
public class HttpQueryReferMonthDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	private List<Integer> data;

	public List<Integer> getData() {
		return data;
	}
}
