/*
 * Request for /bbs/create with four String fields, each null until set; title and content are
 * plain text.
 */
package com.brimerex.webservice;

/**
 * Creates a topic. tag_ids and imgs are '|'-joined; imgs holds the file values of uploads.
 */
public class CreateBbsRequest extends BaseRequest {

	private String title;
	private String content;
	/**
	 * Example: tags 3 and 7 go as "3|7".
	 */
	private String tag_ids;
	private String imgs;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTag_ids() {
		return tag_ids;
	}

	public void setTag_ids(String tag_ids) {
		this.tag_ids = tag_ids;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	@Override
	public String getApiUrl() {
		return "/bbs/create";
	}
}
