/*
 * Represents a named place whose location arrives as an array of strings, which must be parsed
 * before it can be used as numbers.
 */
package com.obvovan.yckx.bean.response;

public class KeyWords {
	private String[] location;// 经度,纬度
	private String name;

	public KeyWords() {
		super();
	}

	public String[] getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}
}
