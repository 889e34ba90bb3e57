/*
 * Request to /store/apply/detail2 with the same single activity_id field as
 * StoreActivityApplyRequest; the int stays 0 when never set.
 */
package com.brimerex.webservice;

public class StoreApplyDetail2Request extends BaseRequest {

	private int activity_id;
	

	/**
	 * @return the activity_id
	 */
	public int getActivity_id() {
		return activity_id;
	}

	/**
	 * @param activity_id the activity_id to set
	 */
	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}


	public StoreApplyDetail2Request() {
		
	}

	@Override
	public String getApiUrl(){
		return "/store/apply/detail2";
	}
}
