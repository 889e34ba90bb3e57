/*
 * Holds one weekly slot by weekday, period, display text and status. With seven weekdays and three
 * periods, at most 7 × 3 = 21 distinct week and period pairs exist.
 */
package com.brimerex.beans;

/**
 * One weekly slot of a skill's schedule. The list goes back to the server as JSON.
 */
public class ScheduleBean {
	/* 1 = Monday ... 7 = Sunday */
	private int week;
	/* 1 to 3, the slot of the day */
	private int period;
	/**
	 * Text shown for the slot; it is not derived from week or period here.
	 */
	private String display;
	/* 1 = serviceable */
	private int status;

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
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
