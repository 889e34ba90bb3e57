/*
 * Response carrying a UserBean as result; setResult names its parameter userBean but simply
 * assigns it.
 */
package com.brimerex.webservice;

import com.brimerex.beans.UserBean;

public class UserChangePasswdResponse extends BaseResponse {

	private UserBean result;

	public UserBean getResult() {
		return result;
	}

	public void setResult(UserBean userBean) {
		this.result = userBean;
	}
	
}
