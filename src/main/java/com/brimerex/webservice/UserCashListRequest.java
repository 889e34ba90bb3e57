/*
 * Parameterless request whose getApiUrl override returns /user/cash/list.
 */
package com.brimerex.webservice;

public class UserCashListRequest extends BaseRequest {

	@Override
	public String getApiUrl() {
		return "/user/cash/list";
	}
	
	public UserCashListRequest() {}

}
