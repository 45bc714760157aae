// Stands in for xUtils 2's HttpException (written from the callers): a failed request, with the HTTP status when there was one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(String.valueOf(cause), cause);
	}

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status of the reply, or 0 when no reply came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
