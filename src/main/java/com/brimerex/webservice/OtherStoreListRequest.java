/*
 * Parameterless request whose getApiUrl override returns the /other/store/list path.
 */
package com.brimerex.webservice;

public class OtherStoreListRequest extends BaseRequest {

	@Override
	public String getApiUrl() {
		return "/other/store/list";
	}
	
	public OtherStoreListRequest() {
	}

}
