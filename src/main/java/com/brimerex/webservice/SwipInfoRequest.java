/*
 * Request to /swap/info carrying a single int swap_id, 0 until setSwap_id assigns it.
 */
package com.brimerex.webservice;

public class SwipInfoRequest extends BaseRequest {

	private int swap_id;

	public int getSwap_id() {
		return swap_id;
	}

	public void setSwap_id(int swap_id) {
		this.swap_id = swap_id;
	}

	
    @Override
	public String getApiUrl(){
		return "/swap/info";
	}
}
