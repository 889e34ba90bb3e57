/*
 * Holds one orderable date with its weekday text and the time slots offered on it. Each TimesBean
 * keeps the request string to send, the text to show and a status code.
 */
package com.brimerex.beans;

import java.util.List;

/**
 * A date a skill can be ordered for, with its time slots.
 */
public class ServiceTimeBean {
	/**
	 * The date and weekday are both plain strings, so nothing here checks that they agree.
	 */
	private String date;
	private String week;
	private List<TimesBean> times;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public List<TimesBean> getTimes() {
		return times;
	}

	public void setTimes(List<TimesBean> times) {
		this.times = times;
	}

	/**
	 * Static nested, so a slot needs no enclosing ServiceTimeBean and can be built and parsed
	 * alone.
	 */
	public static class TimesBean {
		/* sent as service_time */
		private String request;
		private String display;
		/* 0 = not available */
		private int status;

		public String getRequest() {
			return request;
		}

		public void setRequest(String request) {
			this.request = request;
		}

		public String getDisplay() {
			return display;
		}

		public void setDisplay(String display) {
			this.display = display;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
