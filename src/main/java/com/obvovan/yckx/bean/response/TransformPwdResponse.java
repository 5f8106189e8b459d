/*
 * Bean with no fields, so it carries no reply data.
 */
package com.obvovan.yckx.bean.response;

public class TransformPwdResponse {
	public TransformPwdResponse() {
		super();
	}
}
