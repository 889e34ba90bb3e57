/*
 * Parameterless request that only overrides getApiUrl to return /other/version.
 */
package com.brimerex.webservice;

public class OtherVersionRequest extends BaseRequest {
	
	@Override
	public String getApiUrl(){
		return "/other/version";
	}


}
