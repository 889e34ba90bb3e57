/*
 * Groups a date label with a list of TimelineTimeBean entries for that date.
 */
package com.brimerex.beans;

import java.util.List;

public class TimelineDateBean {
	
	private String date_left_str;
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private List<TimelineTimeBean> cao;
	public String getDate_left_str() {
		return date_left_str;
	}
	public void setDate_left_str(String date_left_str) {
		this.date_left_str = date_left_str;
	}
	public List<TimelineTimeBean> getCao() {
		return cao;
	}
	public void setCao(List<TimelineTimeBean> cao) {
		this.cao = cao;
	}

}
