/*
 * Request for /bbs/detail; id is an int and holds 0 until set.
 */
package com.brimerex.webservice;

/**
 * Detail of the topic id.
 */
public class BbsDetailRequest extends BaseRequest {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getApiUrl() {
		return "/bbs/detail";
	}
}
