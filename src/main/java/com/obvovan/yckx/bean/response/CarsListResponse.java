/*
 * Serializable holder for one string, carsObj, which starts as an empty string rather than null
 * until a setter replaces it.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class CarsListResponse implements Serializable {

	private String carsObj = "";

	public String getCarsObj() {
		return carsObj;
	}

	public void setCarsObj(String carsObj) {
		this.carsObj = carsObj;
	}
}
