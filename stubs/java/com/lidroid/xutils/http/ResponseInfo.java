// Stands in for xUtils 2's ResponseInfo (written from the callers): the result of a request (the body text, or the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only the result is carried here; xUtils's ResponseInfo also exposes the status code and
	 * headers.
	 */
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
