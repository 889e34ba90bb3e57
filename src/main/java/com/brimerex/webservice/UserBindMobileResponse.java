/*
 * Response returning one UserBean as result, the same payload several other user responses carry.
 */
package com.brimerex.webservice;

import com.brimerex.beans.UserBean;

public class UserBindMobileResponse extends BaseResponse {

	private UserBean result;

	public UserBean getResult() {
		return result;
	}

	public void setResult(UserBean result) {
		this.result = result;
	}	
}
