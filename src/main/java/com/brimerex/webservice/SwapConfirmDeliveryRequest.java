/*
 * Names the order by its int id alone for the delivery call at getApiUrl's path; an unset id stays
 * 0.
 */
package com.brimerex.webservice;

/**
 * The seller (open_id) marks the order delivered or served.
 */
public class SwapConfirmDeliveryRequest extends BaseRequest {

	private int order_id;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	@Override
	public String getApiUrl() {
		return "/swap/confirm/delivery";
	}
}
