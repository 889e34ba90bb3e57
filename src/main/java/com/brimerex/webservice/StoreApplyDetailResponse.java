/*
 * Response carrying one ActBean as result, held and returned without any processing.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ActBean;

public class StoreApplyDetailResponse extends BaseResponse {

	private ActBean result;

	public ActBean getResult() {
		return result;
	}

	public void setResult(ActBean result) {
		this.result = result;
	}
	
}
