/*
 * Names one skill order by its int id for the detail call at getApiUrl's path; an unset id stays
 * 0.
 */
package com.brimerex.webservice;

/**
 * Detail of the skill order order_id.
 */
public class OrderInfoRequest extends BaseRequest {

	private int order_id;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	@Override
	public String getApiUrl() {
		return "/swap/order/info";
	}
}
