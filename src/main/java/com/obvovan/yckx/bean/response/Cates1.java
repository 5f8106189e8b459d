/*
 * Represents a first-level category: its name and the Cate2 entries beneath it.
 */
package com.obvovan.yckx.bean.response;

import java.util.List;

public class Cates1 {
	private String name;
	private List<Cate2> children;// 二级分类

	public Cates1() {
		super();
	}

	public String getName() {
		return name;
	}

	public List<Cate2> getChildren() {
		return children;
	}
}
