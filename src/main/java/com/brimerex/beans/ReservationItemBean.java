/*
 * Holds one reservation row for a list: its order id, the venue name, start and end as ready-made
 * strings, and the status both as a code and as text.
 */
package com.brimerex.beans;

/**
 * A venue reservation in a list.
 */
public class ReservationItemBean {
	private int order_id;
	private String store_name;
	private String start_date_str;
	private String end_date_str;
	private int status;
	/**
	 * The text form of status is set separately from the code, so nothing keeps the two in step.
	 */
	private String status_str;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStart_date_str() {
		return start_date_str;
	}

	public void setStart_date_str(String start_date_str) {
		this.start_date_str = start_date_str;
	}

	public String getEnd_date_str() {
		return end_date_str;
	}

	public void setEnd_date_str(String end_date_str) {
		this.end_date_str = end_date_str;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}
}
