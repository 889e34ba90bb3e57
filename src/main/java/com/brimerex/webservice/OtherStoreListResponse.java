/*
 * Holds the reply's result keyed by Integer, so a lookup by store id takes a boxed int. An id that
 * is not in the map gives null.
 */
package com.brimerex.webservice;

import java.util.Map;

/**
 * Replies to OtherStoreListRequest: result maps each store id to its name, in the reply's order.
 */
public class OtherStoreListResponse extends BaseResponse {

	private Map<Integer, String> result;

	public Map<Integer, String> getResult() {
		return result;
	}

	public void setResult(Map<Integer, String> result) {
		this.result = result;
	}
}
