/*
 * Response whose result is a List of ExchangeItemBean, stored by reference and null until
 * setResult is called.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ExchangeItemBean;

import java.util.List;

public class UserCashListResponse extends BaseResponse {

	private List<ExchangeItemBean> result;

	public List<ExchangeItemBean> getResult() {
		return result;
	}

	public void setResult(List<ExchangeItemBean> result) {
		this.result = result;
	}
	
}
