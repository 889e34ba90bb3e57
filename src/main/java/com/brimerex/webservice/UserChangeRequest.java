/*
 * Holds the editable profile fields: nick, signature and avatar as Strings, and gender as an int.
 * An unset String stays null, but gender is a primitive and always holds a number, 0 when never
 * set, so it has no unset state of its own.
 */
package com.brimerex.webservice;

/**
 * Changes the profile of open_id: the fields set are stored; user_sign is the signature.
 */
public class UserChangeRequest extends BaseRequest {

	private String nick;
	private String user_sign;
	private String avatar;
	private int gender;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	@Override
	public String getApiUrl() {
		return "/user/change";
	}
}
