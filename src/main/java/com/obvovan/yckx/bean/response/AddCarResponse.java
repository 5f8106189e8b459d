/*
 * A response bean with no fields, offering only a no-argument constructor.
 */
package com.obvovan.yckx.bean.response;

public class AddCarResponse {
	public AddCarResponse() {
		super();
	}
}
