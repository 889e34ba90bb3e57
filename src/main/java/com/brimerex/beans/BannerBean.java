/*
 * Holds an image URL and its md5 string, both plain strings stored as given.
 */
package com.brimerex.beans;

/**
 * An image: its URL and its upload id. Skills hold lists of it, so it is Serializable.
 */
public class BannerBean extends BaseBean {
	private String img_url;
	/* the upload id of the image */
	private String md5;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
