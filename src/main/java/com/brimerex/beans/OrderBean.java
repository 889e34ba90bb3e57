/*
 * Holds one entry of an order list. The entry joins the offered swap's image, title, unit and
 * price, the service time, order and payment state, and the other party's avatar, gender and
 * nickname. Each field has a matching getter and setter that store and return the value unchanged,
 * with no validation. Unset int fields read as 0 and unset strings as null.
 */
package com.brimerex.beans;

/*个人中心-//我的订单列表
	*/
public class OrderBean {
	private String swap_img;
	private String swap_title;
	private String swap_unit;
	/**
	 * The price is a String, so no rounding or numeric parsing happens here; callers must convert
	 * it before doing arithmetic.
	 */
	private String swap_price;
	private String service_time;
	private int order_id;
	/**
	 * Both status fields are raw ints with no range checks. An unset value reads as 0, which
	 * cannot be told apart from a real status of 0.
	 */
	private int order_status;
	private int pay_status;
	/**
	 * Separate display text; nothing in this class keeps it in step with order_status or
	 * pay_status.
	 */
	private String status_str;
	private String swap_user_avatar;
	/**
	 * Stored as a bare int; the meaning of each value is not defined here.
	 */
	private int swap_user_gender;
	private String swap_user_nick;
	/**
	 * A plain string timestamp; ordering by it is a string comparison unless a caller parses it.
	 */
	private String order_created_at;
	
	/**
	 * Declared apart from the other fields, but it is stored and exposed the same way.
	 */
	private int swap_type;

	public int getSwap_type() {
		return swap_type;
	}

	public void setSwap_type(int swap_type) {
		this.swap_type = swap_type;
	}

	public String getOrder_created_at() {
		return order_created_at;
	}

	public void setOrder_created_at(String order_created_at) {
		this.order_created_at = order_created_at;
	}

	public String getSwap_user_avatar() {
		return swap_user_avatar;
	}

	public void setSwap_user_avatar(String swap_user_avatar) {
		this.swap_user_avatar = swap_user_avatar;
	}

	public int getSwap_user_gender() {
		return swap_user_gender;
	}

	public void setSwap_user_gender(int swap_user_gender) {
		this.swap_user_gender = swap_user_gender;
	}

	public String getSwap_user_nick() {
		return swap_user_nick;
	}

	public void setSwap_user_nick(String swap_user_nick) {
		this.swap_user_nick = swap_user_nick;
	}

	public String getSwap_img() {
		return swap_img;
	}

	public void setSwap_img(String swap_img) {
		this.swap_img = swap_img;
	}

	public String getSwap_title() {
		return swap_title;
	}

	public void setSwap_title(String swap_title) {
		this.swap_title = swap_title;
	}

	public String getSwap_unit() {
		return swap_unit;
	}

	public void setSwap_unit(String swap_unit) {
		this.swap_unit = swap_unit;
	}

	public String getSwap_price() {
		return swap_price;
	}

	public void setSwap_price(String swap_price) {
		this.swap_price = swap_price;
	}

	public String getService_time() {
		return service_time;
	}

	
	/**
	 * Accepts any string, including null or empty, with no format check.
	 */
	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}
	
}
