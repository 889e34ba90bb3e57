/*
 * Holds one entry in a list of orders made against a published swap. It has the same swap, price,
 * service time, status and creation fields as OrderBean. In place of swap_user_* it describes the
 * ordering user through order_user_avatar, gender, nickname and id, and it adds swap_id. Every
 * accessor stores or returns the value unchanged, and unset ints read as 0.
 */
package com.brimerex.beans;

/*社团工会发布技能被申请后的条目*/
public class SellerOrderItemBean {
	private String swap_img;
	private String swap_title;
	private String swap_unit;
	/**
	 * Price and unit are kept as text; nothing here checks that the price is numeric.
	 */
	private String swap_price;
	private String service_time;
	private int order_id;
	/**
	 * Raw int codes with no range checks, so an unset value reads as 0 just like a real 0.
	 */
	private int order_status;
	private int pay_status;
	/**
	 * Free text that is set on its own; nothing here derives it from or checks it against the two
	 * status codes.
	 */
	private String status_str;
	private String order_user_avatar;
	private int order_user_gender;
	private String order_user_nick;
	private String order_created_at;

	/**
	 * The swap's own id, separate from order_id, so one swap can appear in several entries with
	 * different order ids.
	 */
	private int swap_id;


	private int swap_type;

	public int getSwap_id() {
		return swap_id;
	}

	public void setSwap_id(int swap_id) {
		this.swap_id = swap_id;
	}

	public int getSwap_type() {
		return swap_type;
	}

	public void setSwap_type(int swap_type) {
		this.swap_type = swap_type;
	}

	public String getOrder_user_avatar() {
		return order_user_avatar;
	}

	public void setOrder_user_avatar(String order_user_avatar) {
		this.order_user_avatar = order_user_avatar;
	}

	/**
	 * Reads a field declared further down the class; Java allows this because field order does not
	 * matter to method bodies.
	 */
	public int getOrder_user_id() {
		return order_user_id;
	}

	public void setOrder_user_id(int order_user_id) {
		this.order_user_id = order_user_id;
	}

	/**
	 * Declared after its accessors, but it behaves like the other fields and defaults to 0 when
	 * unset.
	 */
	private int order_user_id;

	public int getOrder_user_gender() {
		return order_user_gender;
	}

	/**
	 * Accepts any int; gender values are not limited to a set here.
	 */
	public void setOrder_user_gender(int order_user_gender) {
		this.order_user_gender = order_user_gender;
	}

	public String getOrder_user_nick() {
		return order_user_nick;
	}

	public void setOrder_user_nick(String order_user_nick) {
		this.order_user_nick = order_user_nick;
	}

	
	
	public String getSwap_title() {
		return swap_title;
	}

	public void setSwap_title(String swap_title) {
		this.swap_title = swap_title;
	}

	public String getSwap_img() {
		return swap_img;
	}

	public void setSwap_img(String swap_img) {
		this.swap_img = swap_img;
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

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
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

	public String getOrder_created_at() {
		return order_created_at;
	}

	/**
	 * A plain string; any date format or time zone handling is left to callers.
	 */
	public void setOrder_created_at(String order_created_at) {
		this.order_created_at = order_created_at;
	}

}
