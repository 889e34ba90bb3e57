/*
 * Holds one home banner activity as an int id and a detail_md5 string, each stored and returned
 * unchanged by its getter and setter.
 */
package com.brimerex.beans;

/**
 * An activity in the home banner.
 */
public class HomeActivitysBean {
	/* the activity id */
	private int id;
	/* the banner image */
	private String detail_md5;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDetail_md5() {
		return detail_md5;
	}

	public void setDetail_md5(String detail_md5) {
		this.detail_md5 = detail_md5;
	}
}
