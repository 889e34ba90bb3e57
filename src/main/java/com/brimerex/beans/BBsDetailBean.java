/*
 * Holds one topic's title, text, creation time, image URLs and share data. Its author appears
 * twice: as user_id and as a nested BBsUserBean. Unlike BBsBean, it does not extend BaseBean.
 */
package com.brimerex.beans;

import java.util.List;

/**
 * A topic with its author, images and share data.
 */
public class BBsDetailBean {
	/**
	 * user_id and user are set separately, and nothing here makes them refer to the same author.
	 */
	private int user_id;
	private BBsUserBean user;
	private String title;
	private String content;
	private String created_at;
	/* image URLs */
	private List<String> bbs_imgs;
	/**
	 * share is null until set, so callers check it before reading its fields.
	 */
	private ShareBean share;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public BBsUserBean getUser() {
		return user;
	}

	public void setUser(BBsUserBean user) {
		this.user = user;
	}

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

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public List<String> getBbs_imgs() {
		return bbs_imgs;
	}

	public void setBbs_imgs(List<String> bbs_imgs) {
		this.bbs_imgs = bbs_imgs;
	}

	public ShareBean getShare() {
		return share;
	}

	public void setShare(ShareBean share) {
		this.share = share;
	}
}
