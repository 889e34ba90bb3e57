/*
 * Response whose result is a List of ScheduleBean, stored and returned as given without copying.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ScheduleBean;

import java.util.List;

public class ScheduleResponse extends BaseResponse {

	private List<ScheduleBean> result;

	public List<ScheduleBean> getResult() {
		return result;
	}

	public void setResult(List<ScheduleBean> result) {
		this.result = result;
	}

}
