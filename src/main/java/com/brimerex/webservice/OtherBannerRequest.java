/*
 * Holds the banner position as an int for the call at getApiUrl's path; left unset, it stays 0,
 * not 9.
 */
package com.brimerex.webservice;

/**
 * The banners of a position (9: the takeout page).
 */
public class OtherBannerRequest extends BaseRequest {

	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String getApiUrl() {
		return "/other/banner";
	}
}
