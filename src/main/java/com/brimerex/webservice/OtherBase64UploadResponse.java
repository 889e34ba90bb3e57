/*
 * Holds the reply's result as a String-to-String map, so callers read its entries by key name. A
 * key that the reply lacks gives null from get.
 */
package com.brimerex.webservice;

import java.util.Map;

/**
 * Replies to OtherBase64UploadRequest: result holds file (the stored file, or "error") and
 * file_url (its URL).
 */
public class OtherBase64UploadResponse extends BaseResponse {

	private Map<String, String> result;

	public Map<String, String> getResult() {
		return result;
	}

	public void setResult(Map<String, String> result) {
		this.result = result;
	}
}
