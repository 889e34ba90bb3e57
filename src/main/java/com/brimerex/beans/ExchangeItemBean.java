/*
 * Stores one withdrawal: its id, amount, account, a status code with its own display text, and the
 * creation time.
 */
package com.brimerex.beans;

/**
 * One withdrawal of the balance.
 */
public class ExchangeItemBean {
	private int id;
	/**
	 * amount is a String, so parse it before doing arithmetic or comparing; as text, "10.00" sorts
	 * before "9.00".
	 */
	private String amount;
	private String account;
	/**
	 * status and status_str are set separately, and nothing here keeps the code and its text in
	 * step.
	 */
	private int status;
	private String status_str;
	private String created_at;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
