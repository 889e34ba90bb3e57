/*
 * Response holding a List of ApplyBean as result, passed in and out by reference through its
 * accessors.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ApplyBean;

import java.util.List;

public class StoreApplyUsersResponse extends BaseResponse {

	private List<ApplyBean> result;

	public List<ApplyBean> getResult() {
		return result;
	}

	public void setResult(List<ApplyBean> result) {
		this.result = result;
	}

	
}
