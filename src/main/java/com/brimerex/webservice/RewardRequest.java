/*
 * Parameterless request whose getApiUrl override returns /other/config/info.
 */
package com.brimerex.webservice;

public class RewardRequest extends BaseRequest {

	
	@Override
	public String getApiUrl(){
		return "/other/config/info";
	}

	
}
