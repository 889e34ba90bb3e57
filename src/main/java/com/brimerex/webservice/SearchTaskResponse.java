/*
 * Response holding a List of TaskBean as result; the accessors pass the same list reference in and
 * out.
 */
package com.brimerex.webservice;

import com.brimerex.beans.TaskBean;

import java.util.List;

public class SearchTaskResponse extends BaseResponse {


	private List<TaskBean> result;

	public List<TaskBean> getResult() {
		return result;
	}	

	public void setResult(List<TaskBean> result) {
		this.result = result;
	}	
}
