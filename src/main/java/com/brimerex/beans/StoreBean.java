/*
 * Holds one venue: name, phone, address, opening hours, description, coordinates, image URLs and
 * its device list, each stored and returned unchanged.
 */
package com.brimerex.beans;

import java.util.List;

/**
 * A venue.
 */
public class StoreBean {
	private String name;
	private String tel;
	private String address;
	private String business_hours;
	private String desc;
	/**
	 * Longitude and latitude are kept as strings, so any map or distance use must parse them, and
	 * a malformed value fails there, not here.
	 */
	private String lng;
	private String lat;
	/* image URLs */
	private List<String> pics;
	/**
	 * Uses the same DeviceBean type as a reservation's devices; the getter returns the list
	 * itself, not a copy.
	 */
	private List<DeviceBean> device_list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusiness_hours() {
		return business_hours;
	}

	public void setBusiness_hours(String business_hours) {
		this.business_hours = business_hours;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public List<DeviceBean> getDevice_list() {
		return device_list;
	}

	public void setDevice_list(List<DeviceBean> device_list) {
		this.device_list = device_list;
	}
}
