/*
 * Holds the reply text, the topic id and the parent reply id. bbs_id is a String here, while
 * ReplyListRequest keeps it as an int, so a value taken from one needs converting for the other.
 */
package com.brimerex.webservice;

/**
 * Replies to the topic bbs_id, or to its reply parent_id when that is not 0.
 */
public class ReplyHimRequest extends BaseRequest {

	private String bbs_id;
	private String content;
	/**
	 * Stays 0 when unset, so the reply then goes to the topic itself.
	 */
	private int parent_id;

	public String getBbs_id() {
		return bbs_id;
	}

	public void setBbs_id(String bbs_id) {
		this.bbs_id = bbs_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	@Override
	public String getApiUrl() {
		return "/bbs/reply";
	}
}
