/*
 * Response whose result maps String keys to TimelineDateBean values; the Map reference is kept as
 * given, not copied.
 */
package com.brimerex.webservice;

import com.brimerex.beans.TimelineDateBean;

import java.util.Map;

public class StoreTimelineResponse extends BaseResponse {

	private Map<String, TimelineDateBean> result;

	public Map<String, TimelineDateBean> getResult() {
		return result;
	}

	public void setResult(Map<String, TimelineDateBean> result) {
		this.result = result;
	}

	
	
	
}
