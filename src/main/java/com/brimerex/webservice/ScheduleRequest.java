/*
 * Request for /swap/schedule that carries one int, swap_id, which stays 0 until set.
 */
package com.brimerex.webservice;

public class ScheduleRequest extends BaseRequest {


	public int getSwap_id() {
		return swap_id;
	}

	public void setSwap_id(int swap_id) {
		this.swap_id = swap_id;
	}

	private int swap_id;

    @Override
	public String getApiUrl(){
		return "/swap/schedule";
	}
}
