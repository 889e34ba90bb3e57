/*
 * Request for /swap/love/list, paged by page; its reply is read as CollectedResponse, whose result
 * is a list of UserBean.
 */
package com.brimerex.webservice;

/**
 * The users who collected the skill swap_id.
 */
public class CollectedRequest extends BaseRequest {

	private int swap_id;
	private int page;

	public int getSwap_id() {
		return swap_id;
	}

	public void setSwap_id(int swap_id) {
		this.swap_id = swap_id;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getApiUrl() {
		return "/swap/love/list";
	}
}
