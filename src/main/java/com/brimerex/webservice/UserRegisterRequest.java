/*
 * Holds the mobile, verify code and password, all as Strings. The code comes from a
 * UserVerifyCodeSendRequest of type 1 for the same mobile, and the password is kept as plain text.
 */
package com.brimerex.webservice;

/**
 * Registers mobile with the code sent for type 1.
 */
public class UserRegisterRequest extends BaseRequest {

	private String mobile;
	private String verify_code;
	private String passwd;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	@Override
	public String getApiUrl() {
		return "/user/register";
	}
}
