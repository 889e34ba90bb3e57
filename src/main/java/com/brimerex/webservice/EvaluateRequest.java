/*
 * Request for /user/evaluate/list, paged by page; open_id is inherited, so it names the logged-in
 * user unless replaced.
 */
package com.brimerex.webservice;

/**
 * Evaluations received by open_id: type 1 of skills, 3 of tasks.
 */
public class EvaluateRequest extends BaseRequest {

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
		return "/user/evaluate/list";
	}
}
