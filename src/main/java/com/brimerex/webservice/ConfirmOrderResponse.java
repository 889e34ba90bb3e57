/*
 * Response carrying a single CoffeeOrderlist as result rather than a list; the field is null until
 * set.
 */
package com.brimerex.webservice;

import com.brimerex.beans.CoffeeOrderlist;

public class ConfirmOrderResponse extends BaseResponse {

	private CoffeeOrderlist result;

	public CoffeeOrderlist getResult() {
		return result;
	}

	public void setResult(CoffeeOrderlist result) {
		this.result = result;
	}
}
