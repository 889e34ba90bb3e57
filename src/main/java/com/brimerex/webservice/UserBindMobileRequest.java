/*
 * Holds the mobile number and its verify code, both as Strings. The code comes from a
 * UserVerifyCodeSendRequest sent with type 4 to that same mobile.
 */
package com.brimerex.webservice;

/**
 * Binds mobile to open_id, with the code sent for type 4.
 */
public class UserBindMobileRequest extends BaseRequest {

	private String mobile;
	private String verify_code;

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

	@Override
	public String getApiUrl() {
		return "/user/bind/mobile";
	}
}
