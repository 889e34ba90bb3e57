/*
 * Holds page and type for the topic list at the path from getApiUrl. An unset type stays 0, which
 * is neither of the two listed values.
 */
package com.brimerex.webservice;

/**
 * Topics of open_id: type 1 posted by them, 2 replied to by them.
 */
public class MyBbsListRequest extends BaseRequest {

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
		return "/bbs/my/list";
	}
}
