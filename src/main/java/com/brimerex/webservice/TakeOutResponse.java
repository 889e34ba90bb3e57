/*
 * Holds the reply's result as a list of Drink beans, one per product on the page; setResult stores
 * the list as given.
 */
package com.brimerex.webservice;

import com.brimerex.beans.Drink;
import java.util.List;

/**
 * Replies to TakeOutRequest: the takeout products of the page.
 */
public class TakeOutResponse extends BaseResponse {

	private List<Drink> result;

	public List<Drink> getResult() {
		return result;
	}

	public void setResult(List<Drink> result) {
		this.result = result;
	}
}
