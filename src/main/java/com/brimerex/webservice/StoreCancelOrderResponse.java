/*
 * Response returning one ReservationOrderBean as result, the same payload type as
 * OtherCreateOrderResponse and StoreInfoOrderResponse.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ReservationOrderBean;

public class StoreCancelOrderResponse extends BaseResponse {

	private ReservationOrderBean result;

	public ReservationOrderBean getResult() {
		return result;
	}

	public void setResult(ReservationOrderBean result) {
		this.result = result;
	}

}
