/*
 * Request for /swap/home; page is an int, so it holds 0 until set.
 */
package com.brimerex.webservice;

/**
 * Skills of the city (inherited city_id) and the activities of the home banner.
 */
public class HomeSkillRequest extends BaseRequest {

	private int page;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getApiUrl() {
		return "/swap/home";
	}
}
