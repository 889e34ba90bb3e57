/*
 * Holds the reply's result as a list of HomeActivitysBean. setResult stores the list it is given
 * without copying it, and result stays null until setResult is called.
 */
package com.brimerex.webservice;

import com.brimerex.beans.HomeActivitysBean;
import java.util.List;

/**
 * Replies to OtherBannerRequest: the banners of the position, each an activity and its image, as
 * in the home banner.
 */
public class OtherBannerResponse extends BaseResponse {

	private List<HomeActivitysBean> result;

	public List<HomeActivitysBean> getResult() {
		return result;
	}

	public void setResult(List<HomeActivitysBean> result) {
		this.result = result;
	}
}
