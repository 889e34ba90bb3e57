/*
 * Holds the store id and the two datetime Strings that open a reservation. The times are neither
 * parsed nor compared here, so an end before its start passes through this class unchanged.
 */
package com.brimerex.webservice;

/**
 * Creates a venue reservation of store_id from start_datetime to end_datetime.
 */
public class OtherCreateOrderRequest extends BaseRequest {

	private int store_id;
	/**
	 * Named the same as in OtherConfirmOrderRequest and StoreTimelineRequest.
	 */
	private String start_datetime;
	private String end_datetime;

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getStart_datetime() {
		return start_datetime;
	}

	public void setStart_datetime(String start_datetime) {
		this.start_datetime = start_datetime;
	}

	public String getEnd_datetime() {
		return end_datetime;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	@Override
	public String getApiUrl() {
		return "/other/create/order";
	}
}
