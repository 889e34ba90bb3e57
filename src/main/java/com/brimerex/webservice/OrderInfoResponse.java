/*
 * Holds the reply's result as one OrderDetailBean, the same type that the submit, delivery and
 * finish replies hold.
 */
package com.brimerex.webservice;

import com.brimerex.beans.OrderDetailBean;

/**
 * Replies to OrderInfoRequest: the order's detail.
 */
public class OrderInfoResponse extends BaseResponse {

	private OrderDetailBean result;

	public OrderDetailBean getResult() {
		return result;
	}

	public void setResult(OrderDetailBean result) {
		this.result = result;
	}
}
