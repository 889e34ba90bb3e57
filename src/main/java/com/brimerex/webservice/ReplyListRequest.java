/*
 * Holds the page number and the int topic id for the reply list at the path from getApiUrl; both
 * stay 0 until set.
 */
package com.brimerex.webservice;

/**
 * The replies of the topic bbs_id in floor order.
 */
public class ReplyListRequest extends BaseRequest {

	private int page;
	private int bbs_id;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getBbs_id() {
		return bbs_id;
	}

	public void setBbs_id(int bbs_id) {
		this.bbs_id = bbs_id;
	}

	@Override
	public String getApiUrl() {
		return "/bbs/reply/list";
	}
}
