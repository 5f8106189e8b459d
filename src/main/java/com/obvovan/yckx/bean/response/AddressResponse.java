/*
 * Represents a saved address: an id and its text, exposed through getters only.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class AddressResponse implements Serializable {
	private String id;
	private String address;// 地址

	public AddressResponse() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}
}
