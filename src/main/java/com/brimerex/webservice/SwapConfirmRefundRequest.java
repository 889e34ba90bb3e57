/*
 * Names the order whose refund is accepted by its int id alone; accepting is selected by the path
 * getApiUrl returns.
 */
package com.brimerex.webservice;

/**
 * The seller (open_id) accepts the buyer's refund request.
 */
public class SwapConfirmRefundRequest extends BaseRequest {

	private int order_id;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	@Override
	public String getApiUrl() {
		return "/swap/confirm/refund";
	}
}
