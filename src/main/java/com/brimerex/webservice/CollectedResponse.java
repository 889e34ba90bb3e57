/*
 * Adds to the shared error and message a result read as List<UserBean>; it stays null until set.
 */
package com.brimerex.webservice;

import com.brimerex.beans.UserBean;
import java.util.List;

/**
 * Replies to CollectedRequest: the users who collected the skill.
 */
public class CollectedResponse extends BaseResponse {

	private List<UserBean> result;

	public List<UserBean> getResult() {
		return result;
	}

	public void setResult(List<UserBean> result) {
		this.result = result;
	}
}
