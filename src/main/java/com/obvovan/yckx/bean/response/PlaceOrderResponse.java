/*
 * Carries the id of the order just placed, held as a String.
 */
package com.obvovan.yckx.bean.response;

public class PlaceOrderResponse {
	private String orderId;

	public PlaceOrderResponse() {
		super();
	}

	public String getOrderId() {
		return orderId;
	}
}
