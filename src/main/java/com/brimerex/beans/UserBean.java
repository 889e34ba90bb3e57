/*
 * Holds one user's profile: open_id, mobile, nick, sign, avatar, gender, school, verification
 * status, QR code, balance and share data. Other beans hold it as a seller, buyer or collector.
 */
package com.brimerex.beans;

/**
 * A user. It is cached as JSON and travels inside Serializable beans, so it is Serializable.
 */
public class UserBean extends BaseBean {
	/**
	 * The user's key is a String open_id, the same kind of value TaskBean and SavantBean keep for
	 * a person.
	 */
	private String open_id;
	private String mobile;
	private String nick;
	private String sign;
	private String avatar;
	/* 0 unset, 1 male, 2 female */
	private int gender;
	private String school_name;
	/* 0 = not verified */
	private int user_auth_status;
	/**
	 * The QR code is kept as a string and is not checked here.
	 */
	private String qrcode;
	/**
	 * The balance is text shown as received; it is never parsed or summed here.
	 */
	private String balance;
	private ShareBean share;

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public int getUser_auth_status() {
		return user_auth_status;
	}

	public void setUser_auth_status(int user_auth_status) {
		this.user_auth_status = user_auth_status;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public ShareBean getShare() {
		return share;
	}

	public void setShare(ShareBean share) {
		this.share = share;
	}
}
