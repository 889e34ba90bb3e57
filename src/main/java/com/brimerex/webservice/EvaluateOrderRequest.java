/*
 * Request for /swap/order/evaluate; order_id and reason_num are ints holding 0 until set, and
 * reason is a String that stays null.
 */
package com.brimerex.webservice;

/**
 * The buyer evaluates a finished order: reason_num stars and the text reason.
 */
public class EvaluateOrderRequest extends BaseRequest {

	private int order_id;
	private String reason;
	/**
	 * No range check is made on the star count here.
	 */
	private int reason_num;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getReason_num() {
		return reason_num;
	}

	public void setReason_num(int reason_num) {
		this.reason_num = reason_num;
	}

	@Override
	public String getApiUrl() {
		return "/swap/order/evaluate";
	}
}
