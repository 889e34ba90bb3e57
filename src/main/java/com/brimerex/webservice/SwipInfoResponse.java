/*
 * Response carrying one SkillBean as result, the element type SwapListResponse holds in a list.
 */
package com.brimerex.webservice;

import com.brimerex.beans.SkillBean;

public class SwipInfoResponse extends BaseResponse {

	private SkillBean result;

	public SkillBean getResult() {
		return result;
	}

	public void setResult(SkillBean result) {
		this.result = result;
	}
	
}
