/*
 * Request for /other/city/code; region_name is its only field of its own and stays null until set.
 */
package com.brimerex.webservice;

/**
 * The city whose name is region_name, the city shown for it and all the served cities.
 */
public class GetCityCodeRequest extends BaseRequest {

	private String region_name;

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	@Override
	public String getApiUrl() {
		return "/other/city/code";
	}
}
