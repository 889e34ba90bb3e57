/*
 * Holds one guest as four strings, open_id, avatar URL, nick and sign, each stored and returned
 * unchanged.
 */
package com.brimerex.beans;

/**
 * A guest of an activity.
 */
public class SavantBean {
	/**
	 * The guest's key is a String open_id, unlike the int ids of most other beans.
	 */
	private String open_id;
	private String avatar_url;
	private String nick;
	private String sign;

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
