/*
 * Holds page and the my switch as ints. my stays 0 when unset, which selects the market list, and
 * city_id is not a field of this class.
 */
package com.brimerex.webservice;

/**
 * Skills of the market (my 0, by city_id) or published by open_id (my 1).
 */
public class SwapListRequest extends BaseRequest {

	private int page;
	private int my;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getMy() {
		return my;
	}

	public void setMy(int my) {
		this.my = my;
	}

	@Override
	public String getApiUrl() {
		return "/swap/list";
	}
}
