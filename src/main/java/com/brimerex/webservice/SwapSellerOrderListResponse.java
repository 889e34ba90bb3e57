/*
 * Response holding a List of SellerOrderItemBean as result; the list is stored by reference and
 * null until setResult runs.
 */
package com.brimerex.webservice;

import com.brimerex.beans.SellerOrderItemBean;

import java.util.List;

public class SwapSellerOrderListResponse extends BaseResponse {


	private List<SellerOrderItemBean> result;

	public List<SellerOrderItemBean> getResult() {
		return result;
	}

	public void setResult(List<SellerOrderItemBean> result) {
		this.result = result;
	}
	
	
}
