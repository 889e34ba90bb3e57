/*
 * Parameterless request whose getApiUrl override returns /store/activity/list.
 */
package com.brimerex.webservice;

public class StoreActivityListRequest extends BaseRequest {

	
	public StoreActivityListRequest() {
		
	}

	@Override
	public String getApiUrl() {
		return "/store/activity/list";
	}
}
