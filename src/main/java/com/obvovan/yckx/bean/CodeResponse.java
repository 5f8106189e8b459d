/*
 * Holds an error code and its description; toString yields the description, or an empty string
 * when it is null.
 */
package com.obvovan.yckx.bean;

public class CodeResponse {
	private int code;// 错误码
	private String desc;// 错误描述

	public CodeResponse() {
		super();
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		return desc == null ? "" : desc;
	}
}
