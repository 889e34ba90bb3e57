/*
 * Response carrying one ResultRewardBean as result, stored and returned unchanged by its
 * accessors.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ResultRewardBean;

public class RewardResponse extends BaseResponse {

	private ResultRewardBean result;

	public ResultRewardBean getResult() {
		return result;
	}


	public void setResult(ResultRewardBean result) {
		this.result = result;
	}

	
	
}
