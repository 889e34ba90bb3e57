/*
 * Response carrying one VersionBean as result, with no logic beyond get and set.
 */
package com.brimerex.webservice;

import com.brimerex.beans.VersionBean;

public class OtherVersionResponse extends BaseResponse {


	private VersionBean result;

	public VersionBean getResult() {
		return result;
	}

	public void setResult(VersionBean result) {
		this.result = result;
	}
}
