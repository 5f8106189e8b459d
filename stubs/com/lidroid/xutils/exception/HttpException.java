// Stand-in for xUtils 2 (not on Maven Central).
package com.lidroid.xutils.exception;

/** Stand-in for xUtils 2's HttpException (com.lidroid.xutils, not on Maven Central). */
public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status, 0 when no reply came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
