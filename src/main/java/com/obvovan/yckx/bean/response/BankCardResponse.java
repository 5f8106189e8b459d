/*
 * Represents a bank card record with its id, card number and issuing bank, all read through
 * getters, with no setters.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class BankCardResponse implements Serializable {
	private String id;
	private String bankCardNo;// 卡号
	private String registerBank;// 开户行

	public BankCardResponse() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public String getRegisterBank() {
		return registerBank;
	}
}
