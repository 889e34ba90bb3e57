/*
 * Names the order by its int id alone for the finish call at getApiUrl's path; an unset id stays
 * 0.
 */
package com.brimerex.webservice;

/**
 * The buyer (open_id) confirms receipt or service.
 */
public class SwapFinishRequest extends BaseRequest {

	private int order_id;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	@Override
	public String getApiUrl() {
		return "/swap/finish";
	}
}
