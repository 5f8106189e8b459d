/*
 * Represents an industry entry with an id and a name; the two-argument constructor lets the client
 * build entries directly.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class Industry implements Serializable {
	private String id;
	private String name;// 行业名称

	public Industry() {
		super();
	}

	public Industry(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
