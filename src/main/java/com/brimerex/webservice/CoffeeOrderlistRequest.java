/*
 * Request for /coffee/order/list taking two ints, type and page; both hold 0 until set.
 */
package com.brimerex.webservice;

/**
 * The user's takeout orders (type 1), a page at a time.
 */
public class CoffeeOrderlistRequest extends BaseRequest {

	private int type;
	private int page;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getApiUrl() {
		return "/coffee/order/list";
	}
}
