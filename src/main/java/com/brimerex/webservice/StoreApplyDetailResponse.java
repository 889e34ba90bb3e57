package com.brimerex.webservice;

import com.brimerex.beans.ActBean2;

public class StoreApplyDetailResponse extends BaseResponse {

	private ActBean2 result;

	public ActBean2 getResult() {
		return result;
	}

	public void setResult(ActBean2 result) {
		this.result = result;
	}
	
}
