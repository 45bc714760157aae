/*
 * Result whose data is one comment of the nested type used by activity posts.
 */
package com.welrizo.domain.queryBlog;

import com.welrizo.domain.base.HttpResultDomain;

public class HttpCommentDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public HttpActiveDomain.HttpActiveData.HttpComment data;
}
