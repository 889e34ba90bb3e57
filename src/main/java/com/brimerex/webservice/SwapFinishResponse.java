/*
 * Holds the reply's result as one OrderDetailBean, the same bean type that the order detail reply
 * uses.
 */
package com.brimerex.webservice;

import com.brimerex.beans.OrderDetailBean;

/**
 * Replies to SwapFinishRequest: the order as changed.
 */
public class SwapFinishResponse extends BaseResponse {

	private OrderDetailBean result;

	public OrderDetailBean getResult() {
		return result;
	}

	public void setResult(OrderDetailBean result) {
		this.result = result;
	}
}
