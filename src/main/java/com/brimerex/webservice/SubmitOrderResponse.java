/*
 * Holds the reply's result as one OrderDetailBean, the same type that the order detail reply
 * holds.
 */
package com.brimerex.webservice;

import com.brimerex.beans.OrderDetailBean;

/**
 * Replies to SubmitOrderRequest: the new order.
 */
public class SubmitOrderResponse extends BaseResponse {

	private OrderDetailBean result;

	public OrderDetailBean getResult() {
		return result;
	}

	public void setResult(OrderDetailBean result) {
		this.result = result;
	}
}
