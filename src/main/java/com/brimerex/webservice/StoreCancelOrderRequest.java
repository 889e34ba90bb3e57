/*
 * Names the reservation to cancel by its int id alone; the path from getApiUrl is what selects the
 * cancel action.
 */
package com.brimerex.webservice;

/**
 * The owner cancels the venue reservation order_id.
 */
public class StoreCancelOrderRequest extends BaseRequest {

	private int order_id;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	@Override
	public String getApiUrl() {
		return "/store/cancel/order";
	}
}
