/*
 * Carries every field of a venue reservation's confirmation in one bean: the order and store ids
 * as ints, the time range and texts as Strings, and the head count as an int. Ints left unset stay
 * 0 and Strings stay null. The start and end times are plain Strings, so their format is whatever
 * the caller writes; nothing here parses or orders them.
 */
package com.brimerex.webservice;

/**
 * Confirms the venue reservation order_id; devices is the ','-joined device ids.
 */
public class OtherConfirmOrderRequest extends BaseRequest {

	private int order_id;
	private int store_id;
	private String start_datetime;
	private String end_datetime;
	private String purpose;
	private String content;
	private int people_num;
	private String remark;
	/**
	 * Holds one String, for example "3,7" for devices 3 and 7; there is no list type here, so the
	 * caller does the joining.
	 */
	private String devices;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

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

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPeople_num() {
		return people_num;
	}

	public void setPeople_num(int people_num) {
		this.people_num = people_num;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDevices() {
		return devices;
	}

	public void setDevices(String devices) {
		this.devices = devices;
	}

	@Override
	public String getApiUrl() {
		return "/other/confirm/order";
	}
}
