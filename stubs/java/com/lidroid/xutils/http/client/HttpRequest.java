// Stands in for xUtils 2's HttpRequest (written from the callers): only its method enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		/**
		 * Only GET and POST here; xUtils's HttpMethod also lists others, such as PUT and DELETE.
		 */
		GET, POST
	}
}
