/*
 * Wraps a single token string, read through its getter.
 */
package com.obvovan.yckx.bean.response;

public class ImToken {
	private String token;

	public ImToken() {
		super();
	}

	public String getToken() {
		return token;
	}
}
