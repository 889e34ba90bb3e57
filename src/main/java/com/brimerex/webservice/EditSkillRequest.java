/*
 * Request for /swap/edit naming the skill by the int swap_id, which holds 0 until set.
 */
package com.brimerex.webservice;

/**
 * Changes the skill swap_id; the fields are those of CreateSkillRequest.
 */
public class EditSkillRequest extends BaseRequest {

	private int swap_id;
	/**
	 * imgs is '|'-joined upload files and schedule is JSON text, both passed as given.
	 */
	private String imgs;
	private String title;
	private String content;
	/**
	 * price stays a String, sent as the caller formats it.
	 */
	private String price;
	/**
	 * An int here, while CreateSkillRequest carries swap_type as a String.
	 */
	private int swap_type;
	private String unit;
	private String schedule;

	public int getSwap_id() {
		return swap_id;
	}

	public void setSwap_id(int swap_id) {
		this.swap_id = swap_id;
	}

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

	public int getSwap_type() {
		return swap_type;
	}

	public void setSwap_type(int swap_type) {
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
		return "/swap/edit";
	}
}
