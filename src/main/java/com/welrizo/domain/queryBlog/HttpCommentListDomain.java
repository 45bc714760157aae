/*
 * Result whose data is a list of comments of the nested type used by activity posts.
 */
package com.welrizo.domain.queryBlog;

import com.welrizo.domain.base.HttpResultDomain;

import java.util.List;

public class HttpCommentListDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;

	public List<HttpActiveDomain.HttpActiveData.HttpComment> data;
}
