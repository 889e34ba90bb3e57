/*
 * Response whose result is a List of ReservationItemBean; the field is null until setResult
 * assigns a list.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ReservationItemBean;

import java.util.List;

public class StoreOrdersResponse extends BaseResponse {

	private List<ReservationItemBean> result;

	public List<ReservationItemBean> getResult() {
		return result;
	}

	public void setResult(List<ReservationItemBean> result) {
		this.result = result;
	}

}
