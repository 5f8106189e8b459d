// Stand-in for xUtils 2 (not on Maven Central).
package com.lidroid.xutils.http;

/** Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils, not on Maven Central): the reply. */
public class ResponseInfo<T> {
	/** The reply body. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
