/*
 * result is a String-to-String map, so each prepay value is read by its key name; it stays null
 * until set.
 */
package com.brimerex.webservice;

import java.util.Map;

/**
 * Replies to GetOrderIdRequest: the WeChat prepay values (out_trade_no, partnerid, prepay_id,
 * package, nonce_str, timeStamp, sign), all strings.
 */
public class GetOrderIdResponse extends BaseResponse {

	private Map<String, String> result;

	public Map<String, String> getResult() {
		return result;
	}

	public void setResult(Map<String, String> result) {
		this.result = result;
	}
}
