/*
 * Request for /swap/create. Every field, price and swap_type included, is a String, so numbers
 * travel as the caller formats them and unset fields stay null.
 */
package com.brimerex.webservice;

/**
 * Publishes a skill. imgs is '|'-joined upload files; schedule is the JSON text of the weekly time slots.
 */
public class CreateSkillRequest extends BaseRequest {

	/**
	 * Example: two uploaded files a and b are joined as "a|b".
	 */
	private String imgs;
	private String title;
	private String content;
	private String price;
	/**
	 * A String here, but an int in EditSkillRequest.
	 */
	private String swap_type;
	private String unit;
	/**
	 * Passed through as given; this class does not check the JSON.
	 */
	private String schedule;

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSwap_type() {
		return swap_type;
	}

	public void setSwap_type(String swap_type) {
		this.swap_type = swap_type;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	@Override
	public String getApiUrl() {
		return "/swap/create";
	}
}
