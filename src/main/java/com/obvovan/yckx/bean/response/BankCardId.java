/*
 * Pairs a bank card id string with a double cash fee; the only constructor takes both, so no
 * no-argument constructor exists.
 */
package com.obvovan.yckx.bean.response;

public class BankCardId {

	private String bankCardId;

	private double cashFee;

	public String getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(String bankCardId) {
		this.bankCardId = bankCardId;
	}

	public double getCashFee() {
		return cashFee;
	}

	public void setCashFee(double cashFee) {
		this.cashFee = cashFee;
	}

	public BankCardId(String bankCardId, double cashFee) {
		this.bankCardId = bankCardId;
		this.cashFee = cashFee;
	}
}
