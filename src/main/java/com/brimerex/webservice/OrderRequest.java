/*
 * Holds only the page number of the buyer's order list; the path comes from getApiUrl, and page
 * stays 0 until set.
 */
package com.brimerex.webservice;

/**
 * The skill orders that the user bought.
 */
public class OrderRequest extends BaseRequest {

	private int page;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getApiUrl() {
		return "/swap/order/list";
	}
}
