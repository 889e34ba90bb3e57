/*
 * Parameterless request whose getApiUrl override returns the /user/info path.
 */
package com.brimerex.webservice;

public class UserInfoRequest extends BaseRequest {

	@Override
	public String getApiUrl() {
		return "/user/info";
	}

	
}
