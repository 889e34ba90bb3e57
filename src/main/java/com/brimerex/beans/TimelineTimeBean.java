/*
 * Holds one slot of a venue's day as a time string, the date_right_str string and a status code,
 * all stored unchanged.
 */
package com.brimerex.beans;

/**
 * A time slot of a venue's day.
 */
public class TimelineTimeBean {
	private String time;
	private String date_right_str;
	/* 1 = selectable */
	private int status;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDate_right_str() {
		return date_right_str;
	}

	public void setDate_right_str(String date_right_str) {
		this.date_right_str = date_right_str;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
