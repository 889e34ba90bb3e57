/*
 * Response holding a list of CartDrink as result, which stays null until setResult is called.
 */
package com.brimerex.webservice;

import com.brimerex.beans.CartDrink;

import java.util.List;

public class CartListResponse extends BaseResponse {

	private List<CartDrink> result;

	public List<CartDrink> getResult() {
		return result;
	}

	public void setResult(List<CartDrink> result) {
		this.result = result;
	}
}
