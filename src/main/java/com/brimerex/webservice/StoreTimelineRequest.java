/*
 * Holds the venue id and an optional start time for the timeline call. start_datetime stays null
 * until set, and unset it asks for the plain slot list rather than the possible end slots.
 */
package com.brimerex.webservice;

/**
 * Time slots of the venue store_id; with start_datetime set, the slots that can end a booking from it.
 */
public class StoreTimelineRequest extends BaseRequest {

	private int store_id;
	private String start_datetime;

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

	@Override
	public String getApiUrl() {
		return "/store/timeline";
	}
}
