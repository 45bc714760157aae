/*
 * Extends the common result type with a data payload describing an app version: a numeric code,
 * text content, a url and a version string.
 */
package com.welrizo.domain;

import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;

public class HttpAppVersionResult extends HttpResultDomain {

	private static final long serialVersionUID = 1L;

	/**
	 * A non-static inner class, so each payload instance keeps a reference to its enclosing result
	 * object.
	 */
	public class HttpAppVersionData implements Serializable {

		private static final long serialVersionUID = 1L;

		public int code;
		public String content;
		public String url;
		public String version;

	}

	public HttpAppVersionData data;
}
