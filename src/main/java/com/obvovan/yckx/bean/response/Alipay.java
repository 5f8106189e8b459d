/*
 * Holds a signature and the order text it signs, both read-only.
 */
package com.obvovan.yckx.bean.response;

public class Alipay {
	private String sign;// 签名
	private String signContent;// 待签名的订单信息

	public Alipay() {
		super();
	}

	public String getSign() {
		return sign;
	}

	public String getSignContent() {
		return signContent;
	}
}
