/*
 * Serializable bean with no fields; only its constructor is defined.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class VipCicleManager implements Serializable {
	public VipCicleManager() {
		super();
	}
}
