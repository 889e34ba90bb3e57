/*
 * Request for /other/love/list; page and type are ints holding 0 until set, and open_id is
 * inherited.
 */
package com.brimerex.webservice;

/**
 * The objects of the type that open_id collected (type 4: skills).
 */
public class LoveListRequest extends BaseRequest {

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
		return "/other/love/list";
	}
}
