/*
 * Carries the type filter and page number for the call at the path getApiUrl returns. Both are
 * ints that stay 0 until set, so an unset type means all.
 */
package com.brimerex.webservice;

/**
 * The activities that open_id applied to (type 0: all).
 */
public class MyApplyActRequest extends BaseRequest {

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
		return "/store/apply/my";
	}
}
