/*
 * Holds a product class entry as three strings, createFrom, id and name, built empty or in one
 * call. Unlike several sibling responses, it neither extends BaseResponse nor implements
 * Serializable.
 */
package com.obvovan.yckx.bean.response;

public class ProductClassResponse {
	private String createFrom;
	private String id;
	private String name;
	public ProductClassResponse() {
		super();
	}
	
	
	
	public String getCreateFrom() {
		return createFrom;
	}



	public void setCreateFrom(String createFrom) {
		this.createFrom = createFrom;
	}



	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	/**
	 * Arguments go in the order createFrom, id, name; all three are String, so a swap still
	 * compiles.
	 */
	public ProductClassResponse(String createFrom, String id, String name) {
		super();
		this.createFrom = createFrom;
		this.id = id;
		this.name = name;
	}



	@Override
	public String toString() {
		return "ProductClassResponse [createFrom=" + createFrom + ", id=" + id
				+ ", name=" + name + "]";
	}
	
	

	
	
}
