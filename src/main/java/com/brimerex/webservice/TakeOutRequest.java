/*
 * Holds page and category type as ints. Both stay 0 until set, and 0 is itself one of the three
 * categories.
 */
package com.brimerex.webservice;

/**
 * Takeout products of the category type (0 to 2).
 */
public class TakeOutRequest extends BaseRequest {

	private int page;
	private int type;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getApiUrl() {
		return "/takeout/list";
	}
}
