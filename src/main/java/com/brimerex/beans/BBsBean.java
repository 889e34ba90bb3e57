/*
 * Holds one topic's id, author user_id, text, creation time and two lists of image URLs. It
 * extends BaseBean, so instances are Serializable.
 */
package com.brimerex.beans;

import java.util.List;

/**
 * A topic in a list.
 */
public class BBsBean extends BaseBean {
	private int id;
	/* key into the users map of BbsUserMapBean */
	private int user_id;
	private String content;
	private String created_at;
	/* thumbnail URLs */
	private List<String> imgs;
	/* large image URLs; Gson fills an ArrayList, which callers cast to */
	private List<String> imgs_big;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public List<String> getImgs_big() {
		return imgs_big;
	}

	public void setImgs_big(List<String> imgs_big) {
		this.imgs_big = imgs_big;
	}
}
