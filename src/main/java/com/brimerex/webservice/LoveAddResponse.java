/*
 * result maps names to Integer, so love_id is read by its key; result is null until set.
 */
package com.brimerex.webservice;

import java.util.Map;

/**
 * Replies to LoveAddRequest: result holds the int love_id of the new like.
 */
public class LoveAddResponse extends BaseResponse {

	private Map<String, Integer> result;

	public Map<String, Integer> getResult() {
		return result;
	}

	public void setResult(Map<String, Integer> result) {
		this.result = result;
	}
}
