/*
 * Request for /swap/order/cancel with the int order_id and a reason string; reason stays null
 * until set, while order_id holds 0.
 */
package com.brimerex.webservice;

/**
 * The buyer cancels an unpaid order, or asks a refund of a paid one, giving reason.
 */
public class CancleOrderRequest extends BaseRequest {

	private int order_id;
	private String reason;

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

	@Override
	public String getApiUrl() {
		return "/swap/order/cancel";
	}
}
