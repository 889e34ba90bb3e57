/*
 * Stores one received evaluation: who gave it, their avatar and nick, the text, the star count and
 * the creation time, each as given.
 */
package com.brimerex.beans;

/**
 * An evaluation a user has received.
 */
public class Evaluate {
	/* the one who evaluates */
	private String open_id;
	private String avatar;
	private String user_nick;
	private String content;
	/* stars, 1 to 5 */
	private int reason_num;
	private String created_at;

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReason_num() {
		return reason_num;
	}

	/**
	 * The setter does not enforce the 1 to 5 range noted at the field, so values such as 0 or 9
	 * are stored as given.
	 */
	public void setReason_num(int reason_num) {
		this.reason_num = reason_num;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
