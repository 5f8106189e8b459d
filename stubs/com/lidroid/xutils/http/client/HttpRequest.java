// Stand-in for xUtils 2 (not on Maven Central).
package com.lidroid.xutils.http.client;

/** Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils, not on Maven Central): its methods. */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
