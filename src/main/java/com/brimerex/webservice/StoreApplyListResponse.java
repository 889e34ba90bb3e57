/*
 * Response holding a List of ActivityBean; structurally identical to StoreActivityListResponse
 * apart from its type name.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ActivityBean;

import java.util.List;

public class StoreApplyListResponse extends BaseResponse {

	private List<ActivityBean> result;

	public List<ActivityBean> getResult() {
		return result;
	}

	public void setResult(List<ActivityBean> result) {
		this.result = result;
	}

}
