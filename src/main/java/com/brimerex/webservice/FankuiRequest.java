/*
 * Request for /other/fankui with one String, content, which stays null until set.
 */
package com.brimerex.webservice;

/**
 * Sends the user's feedback.
 */
public class FankuiRequest extends BaseRequest {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getApiUrl() {
		return "/other/fankui";
	}
}
