/*
 * Request to /swap/order carrying four values: swap_id, service_time, user_address_id and comment.
 * The two int fields start at 0 and the two String fields at null, so any that are never set keep
 * those values; the setters store what they receive without checking it.
 */
package com.brimerex.webservice;

public class SubmitOrderRequest extends BaseRequest {

	public int getSwap_id() {
		return swap_id;
	}

	public void setSwap_id(int swap_id) {
		this.swap_id = swap_id;
	}

	private int swap_id;
	private String service_time;
	private int user_address_id;
	private String comment;

	
	public String getService_time() {
		return service_time;
	}
	
	public int getUser_address_id() {
		return user_address_id;
	}

	public void setUser_address_id(int user_address_id) {
		this.user_address_id = user_address_id;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public SubmitOrderRequest() {
	}
	

	@Override
	public String getApiUrl(){
		return "/swap/order";
	}
}
