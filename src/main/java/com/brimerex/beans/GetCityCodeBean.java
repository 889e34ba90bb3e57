/*
 * Groups a requested CityBean, a list of all CityBeans and a CityBean to display.
 */
package com.brimerex.beans;

import java.util.ArrayList;

public class GetCityCodeBean {
	private CityBean request;
	/**
	 * Stored and returned as given; nothing ties request or display to an entry in this list.
	 */
	private ArrayList<CityBean> all;
	private CityBean display;

	public CityBean getRequest() {
		return request;
	}

	public void setRequest(CityBean request) {
		this.request = request;
	}

	public ArrayList<CityBean> getAll() {
		return all;
	}

	public void setAll(ArrayList<CityBean> all) {
		this.all = all;
	}

	public CityBean getDisplay() {
		return display;
	}

	public void setDisplay(CityBean display) {
		this.display = display;
	}
}
