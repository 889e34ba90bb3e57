/*
 * Response whose result is one StoreBean, set and read through plain accessors.
 */
package com.brimerex.webservice;

import com.brimerex.beans.StoreBean;

public class OtherStoreDetailResponse extends BaseResponse {

	private StoreBean result;

	public StoreBean getResult() {
		return result;
	}

	public void setResult(StoreBean result) {
		this.result = result;
	}

	
	
}
