/*
 * Response whose result is a list of CoffeeOrderlist entries; the field is null until setResult
 * assigns it.
 */
package com.brimerex.webservice;

import com.brimerex.beans.CoffeeOrderlist;

import java.util.List;

public class CoffeeOrderlistResponse extends BaseResponse {

	private List<CoffeeOrderlist> result;

	public List<CoffeeOrderlist> getResult() {
		return result;
	}

	public void setResult(List<CoffeeOrderlist> result) {
		this.result = result;
	}
}
