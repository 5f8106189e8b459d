/*
 * Holds a list of products plus totalCount; the list starts empty rather than null when an
 * instance is built through the constructor.
 */
package com.obvovan.yckx.bean.response;

import java.util.ArrayList;
import java.util.List;

public class ProductObject {
	private List<ProductResponse> list = new ArrayList<ProductResponse>();
	private int totalCount;// 商品总数

	public ProductObject() {
		super();
	}

	public List<ProductResponse> getList() {
		return list;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
