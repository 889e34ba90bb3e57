/*
 * Holds the mobile and password as plain Strings for the login call at getApiUrl's path; neither
 * is checked or changed here.
 */
package com.brimerex.webservice;

/**
 * Logs in with mobile and password.
 */
public class UserLogin1Request extends BaseRequest {

	private String mobile;
	private String passwd;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	@Override
	public String getApiUrl() {
		return "/user/login";
	}
}
