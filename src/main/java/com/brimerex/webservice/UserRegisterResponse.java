/*
 * Response holding one UserBean in result; setResult assigns its user parameter directly.
 */
package com.brimerex.webservice;

import com.brimerex.beans.UserBean;

public class UserRegisterResponse extends BaseResponse {


	private UserBean result;

	public UserBean getResult() {
		return result;
	}

	public void setResult(UserBean user) {
		this.result = user;
	}
	
	
	
}
