/*
 * Stores one task applicant's open_id, avatar, user_nick, sign and apply_status, each set and read
 * as given.
 */
package com.brimerex.beans;

/**
 * One applicant of a task.
 */
public class ApplysBean {
	private String open_id;
	/* 1 = the applicant chosen for the task */
	private int apply_status;
	private String avatar;
	private String user_nick;
	private String sign;

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public int getApply_status() {
		return apply_status;
	}

	/**
	 * Any int is stored. Only 1 has the meaning noted at the field, so code looking for the chosen
	 * applicant compares with 1.
	 */
	public void setApply_status(int apply_status) {
		this.apply_status = apply_status;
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

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
