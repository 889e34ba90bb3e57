/*
 * Holds the reply's result as a list of OrderBean, a different type from the OrderDetailBean that
 * the detail reply holds.
 */
package com.brimerex.webservice;

import com.brimerex.beans.OrderBean;
import java.util.List;

/**
 * Replies to OrderRequest: the user's bought orders.
 */
public class OrderResponse extends BaseResponse {

	private List<OrderBean> result;

	public List<OrderBean> getResult() {
		return result;
	}

	public void setResult(List<OrderBean> result) {
		this.result = result;
	}
}
