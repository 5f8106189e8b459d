/*
 * Represents a second-level category as Cates1 lists it, with an id, a name and a hot flag held as
 * a string.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class Cate2 implements Serializable {
	private String id;
	private String name;
	private String isHot;// 1:热门

	public Cate2() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIsHot() {
		return isHot;
	}
}
