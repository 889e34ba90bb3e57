/*
 * Holds the target account and the amount, both as Strings, so the amount's format, such as its
 * decimal point, is whatever the caller writes; nothing here checks it.
 */
package com.brimerex.webservice;

/**
 * Withdraws amount of open_id's balance to account.
 */
public class UserWithdrawCashRequest extends BaseRequest {

	private String account;
	private String amount;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public String getApiUrl() {
		return "/user/withdraw/cash";
	}
}
