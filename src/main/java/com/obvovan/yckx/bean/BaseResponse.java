/*
 * An empty Serializable base type; it holds no fields of its own.
 */
package com.obvovan.yckx.bean;

import java.io.Serializable;

public class BaseResponse implements Serializable {
	public BaseResponse() {
		super();
	}
}
