/*
 * Holds the code's purpose as an int type and the target mobile. type stays 0 when unset, which is
 * none of the three listed purposes.
 */
package com.brimerex.webservice;

/**
 * Sends a code to mobile: type 1 register, 3 change password, 4 bind mobile.
 */
public class UserVerifyCodeSendRequest extends BaseRequest {

	private int type;
	private String mobile;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String getApiUrl() {
		return "/user/verify/code/send";
	}
}
